/*
 * Holds the token requestor list that Gson reads from the "tokenRequestors" key and checks it. The
 * first problem found comes back as a REMOTE_DATA_ERROR, or null when every entry passes.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class TokenRequestorsValidator implements Validatable {

    @SerializedName("tokenRequestors")
    private List<MppTokenRequestor> tokenRequestors;

    List<MppTokenRequestor> getTokenRequestors() {
        return tokenRequestors;
    }

    @Override
    public MppError validate() {

        // A missing list is an error, while an empty list passes because the loop has nothing to
        // check.
        if (tokenRequestors == null) {
            return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                    "Token Requestors array is null.");
        }

        // if array is empty it could be a valid value

        for (MppTokenRequestor tr : tokenRequestors) {

            // Checks run in a fixed order and stop at the first failure, e.g. an entry with an
            // empty id and an empty name reports only the id.
            if (TextUtils.isEmpty(tr.getTokenRequestorId())) {
                // for now we do not validate the format
                return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                        "Token Requestor Id value is empty.");
            }

            if (TextUtils.isEmpty(tr.getName())) {
                return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                        "Token Requestor name is empty.");
            }

            if (tr.getTokenRequestorType() == null) {
                return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                        "Token Requestor type is empty.");
            }

            if (TextUtils.isEmpty(tr.getConsumerFacingEntityName())) {
                return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                        "Token Requestor Consumer Facing Entity Name is empty.");
            }

            // icon is optional
        }

        // Null means every requestor had an id, name, type and consumer-facing name.
        return null;
    }
}
