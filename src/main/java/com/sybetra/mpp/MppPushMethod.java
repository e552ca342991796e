/*
 * There is no @SerializedName, so Gson matches the backend's text to a constant by its exact name.
 */
package com.sybetra.mpp;

/**
 * Ways a card can be pushed to a token requestor, as the backend names them.
 */
public enum MppPushMethod {
    ANDROID,
    WEB
}
