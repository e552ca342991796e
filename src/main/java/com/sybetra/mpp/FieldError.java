/*
 * Gson-mapped pair naming a request field and the message describing its error.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

class FieldError {

    @SerializedName("field")
    private String field;
    @SerializedName("message")
    private String message;

    String getField() {
        return field;
    }

    String getMessage() {
        return message;
    }
}
