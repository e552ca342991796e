/*
 * Gson-filled response that holds the token requestor list. validate reports REMOTE_DATA_ERROR
 * when the list is missing or any entry lacks an id, a type or a consumer-facing name, and returns
 * null otherwise.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class TokenRequestorsResponse implements Validatable {

    @SerializedName("tokenRequestors")
    private List<MppTokenRequestor> tokenRequestors;

    List<MppTokenRequestor> getTokenRequestors() {
        return tokenRequestors;
    }

    @Override
    public MppError validate() {
        if (tokenRequestors == null) {
            return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestors array is null.");
        }

        // Returns on the first bad entry, checking its id, then its type, then its name; an empty
        // list passes.
        for (MppTokenRequestor t : tokenRequestors) {
            if (TextUtils.isEmpty(t.getTokenRequestorId())) {
                return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestor Id value is empty.");
            }

            if (t.getTokenRequestorType() == null) {
                return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestor type is empty.");
            }

            if (TextUtils.isEmpty(t.getConsumerFacingEntityName())) {
                return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestor Consumer Facing Entity Name is empty.");
            }
        }

        return null;
    }

}
