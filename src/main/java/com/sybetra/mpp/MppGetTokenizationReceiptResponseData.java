package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-filled response holding a push account receipt and its push methods. validate() returns
 * null when the data is acceptable.
 */
public class MppGetTokenizationReceiptResponseData implements Validatable {

    @SerializedName("receipt")
    private String receipt;
    @SerializedName("availablePushMethods")
    private List<MppAvailablePushMethod> availablePushMethods;


    /**
     * Token push account receipt.
     *
     * @return  a string with token push account receipt
     */
    public String getPushAccountReceipt() {
        return receipt;
    }

    /**
     * Available push methods and their settings.
     *
     * @return  a list of available push methods
     */
    public List<MppAvailablePushMethod> getAvailablePushMethods() {
        return availablePushMethods;
    }


    @Override
    public MppError validate() {

        // Rejects a null or empty receipt before the push methods are checked.
        if (TextUtils.isEmpty(receipt)) {
            return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                    "Receipt is empty.");
        }

        // Only null is rejected here. An empty list passes.
        if (availablePushMethods == null) {
            return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                    "Available push methods array is empty.");
        }

        return null;
    }
}
