/*
 * Without @SerializedName, the backend text must equal a constant's name exactly for Gson to map
 * it.
 */
package com.sybetra.mpp;

/**
 * Kind of token requestor, as the backend names it in "tokenRequestorType".
 */
public enum MppTokenRequestorType {
    WALLET,
    MERCHANT
}
