package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for Get tokens request result.
 *
 * Holds information about available tokens for specified account.
 */
public class MppGetTokensResponseData implements Validatable {

    @SerializedName("paymentNetwork")
    private MppPaymentNetwork paymentNetwork;
    @SerializedName("lastFourDigits")
    private String lastFourDigits;
    /**
     * validate() never checks tokens, so getTokensIdList() may return null.
     */
    @SerializedName("tokens")
    private List<String> tokens;


    /**
     * Account payment card network.
     *
     * @return  a MppPaymentNetwork enum value
     */
    public MppPaymentNetwork getPaymentNetwork() {
        return paymentNetwork;
    }

    /**
     * Account payment card last four digits value.
     *
     * @return  a string with account payment card last four digits value
     */
    public String getLastFourDigits() {
        return lastFourDigits;
    }

    /**
     * Available tokens.
     *
     * @return  a list of account available token identifiers
     */
    public List<String> getTokensIdList() {
        return tokens;
    }


    /**
     * The network is checked before the last four digits. The first failure is returned as
     * REMOTE_DATA_ERROR, and null means valid.
     */
    @Override
    public MppError validate() {
        if (paymentNetwork == null) {
            return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                    "Payment network field is empty.");
        }

        if (TextUtils.isEmpty(lastFourDigits)) {
            return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                    "Last four digits field is empty.");
        }

        return null;
    }
}
