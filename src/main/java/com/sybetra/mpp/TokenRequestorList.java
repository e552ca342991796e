/*
 * Holds the token requestor list that Gson binds from the JSON key "tokenRequestors". validate
 * reports the first problem it finds as a REMOTE_DATA_ERROR and returns null when the data is
 * acceptable.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class TokenRequestorList implements Validatable {
    @SerializedName("tokenRequestors")
    private List<MppTokenRequestor> tokenRequestors;

    List<MppTokenRequestor> getTokenRequestors() {
        return tokenRequestors;
    }

    @Override
    public MppError validate() {
        // A missing or null JSON array fails here, while an empty array passes validation.
        if (tokenRequestors == null) {
            return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestors array is null.");
        }
        // Entries are checked in order, and the first entry with an empty id, a null type or an
        // empty consumer-facing name decides the returned error.
        for (MppTokenRequestor tokenRequestor : tokenRequestors) {
            if (TextUtils.isEmpty(tokenRequestor.getTokenRequestorId())) {
                return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestor Id value is empty.");
            } else if (tokenRequestor.getTokenRequestorType() == null) {
                return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestor type is empty.");
            } else if (TextUtils.isEmpty(tokenRequestor.getConsumerFacingEntityName())) {
                return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestor Consumer Facing Entity Name is empty.");
            }
        }
        return null;
    }
}
