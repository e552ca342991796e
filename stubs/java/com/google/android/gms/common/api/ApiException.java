// Stand-in for Google's Play services common api library, written for this project.
package com.google.android.gms.common.api;

/** A failed call, identified by a numeric status code. */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    /**
     * Google's ApiException takes a Status, not an int.
     */
    public ApiException(int statusCode) {
        super("status code " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
