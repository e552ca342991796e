/*
 * Gson fills both fields from "type" and "uri". With only getters, instances are read-only to
 * callers.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

/**
 * One push method offered with a tokenization receipt and the URI to push through.
 */
public class MppAvailablePushMethod {

    @SerializedName("type")
    private MppPushMethod type;
    @SerializedName("uri")
    private String uri;

    public MppPushMethod getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }
}
