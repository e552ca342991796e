package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class holds OEM tokenization related data options.
 */
public class MppGetOemTokenizationDataResponseData implements Validatable {

    /**
     * Gson fills these fields from the JSON keys shown. validate() requires only
     * opaquePaymentCard, lastFourDigits and paymentNetwork. billingAddress and tokens may be
     * absent, so their getters can return null.
     */
    @SerializedName("opaquePaymentCard")
    private String opaquePaymentCard;
    @SerializedName("lastFourDigits")
    private String lastFourDigits;
    @SerializedName("paymentNetwork")
    private MppPaymentNetwork paymentNetwork;
    @SerializedName("billingAddress")
    private MppBillingAddress billingAddress;
    @SerializedName("tokens")
    private List<String> tokens;


    /**
     * Token opaque payment card.
     *
     * @return  a string with token opaque payment card
     */
    public String getOpaquePaymentCard() {
        return opaquePaymentCard;
    }

    /**
     * Token last four digits value.
     *
     * @return  a string with token last four digits
     */
    public String getLastFourDigits() {
        return lastFourDigits;
    }

    /**
     * Token payment network.
     *
     * @return  a MppPaymentNetwork enum value
     */
    public MppPaymentNetwork getPaymentNetwork() {
        return paymentNetwork;
    }

    /**
     * Token billing address.
     *
     * @return  a MppBillingAddress with token billing address
     */
    public MppBillingAddress getBillingAddress() {
        return billingAddress;
    }

    /**
     * Available tokens.
     *
     * @return  a list of token identifiers
     */
    public List<String> getTokensIdList() {
        return tokens;
    }


    /**
     * Checks run in field order and only the first failure is returned, as REMOTE_DATA_ERROR. Null
     * means the data passed. TextUtils.isEmpty rejects both null and "".
     */
    @Override
    public MppError validate() {

        if (TextUtils.isEmpty(opaquePaymentCard)) {
            return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                    "Opaque Payment Card field is empty.");
        }

        if (TextUtils.isEmpty(lastFourDigits)) {
            return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                    "Last four digits field is empty.");
        }

        if (paymentNetwork == null) {
            return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                    "Payment network field is empty.");
        }

        return null;
    }
}
