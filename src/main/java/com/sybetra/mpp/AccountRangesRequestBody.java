/*
 * Request body for a token requestor lookup by account ranges. Gson writes the list under
 * "accountRanges". validateParameters returns the error the request fails with, so an empty list
 * is refused before anything is sent.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class AccountRangesRequestBody extends MppRequestData<MppError> {

    @SerializedName("accountRanges")
    private List<String> accountRanges;

    AccountRangesRequestBody(List<String> accountRanges) {
        this.accountRanges = accountRanges;
    }

    /**
     * A null or empty range list fails with 505. Returning null means the parameters are valid.
     */
    @Override
    MppError validateParameters() {
        if (accountRanges == null || accountRanges.isEmpty()) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA);
        }

        return null;
    }
}
