package com.sybetra.mpp;

import com.google.gson.Gson;

abstract class MppRequestData<E> {

    /**
     * Gson skips static and transient fields, so this tag never reaches a request body.
     */
    private static final transient String logTag = MppRequestData.class.getSimpleName();

    /**
     * Get request body
     *
     * @return JSON representation of object
     */
    String getBody(final Gson gson) {
        Logger.logVerbose(logTag, "getBody()");
        // Gson uses the runtime class here, so every non-transient field of the subclass becomes
        // part of the body.
        return gson.toJson(this);
    }

    E getResponseData() {
        return null;
    }

    /**
     * Method that validate request data object
     *
     * @return error object if data is not valid
     * <code>null</code> if data is valid
     */
    abstract E validateParameters();
}
