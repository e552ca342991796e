package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Container class for token requestor data.
 */
public class MppTokenRequestor {

    /**
     * Gson-filled, with no validation, so any getter here may return null when the JSON omits its
     * key.
     */
    @SerializedName("tokenRequestorId")
    private String tokenRequestorId;
    @SerializedName("name")
    private String name;
    @SerializedName("consumerFacingEntityName")
    private String consumerFacingEntityName;
    @SerializedName("imageAssetId")
    private String imageAssetId;
    @SerializedName("tokenRequestorType")
    private MppTokenRequestorType tokenRequestorType;
    @SerializedName("walletId")
    private String walletId;
    @SerializedName("enabledAccountRanges")
    private List<String> enabledAccountRanges;
    /**
     * Kept as an array. getSupportedPushMethods() returns this same instance, so changes made by a
     * caller are seen by later callers.
     */
    @SerializedName("supportedPushMethods")
    private MppPushMethod[] supportedPushMethods;
    /**
     * A boxed Boolean, so it is null when the key is absent. Unboxing it to boolean without a null
     * check throws NullPointerException.
     */
    @SerializedName("supportsMultiplePushedCards")
    private Boolean supportsMultiplePushedCards;


    /**
     * Get token requestor identifier.
     *
     * @return  a string with token requestor identifier
     */
    public String getTokenRequestorId() {
        return tokenRequestorId;
    }

    /**
     * Get token requestor name.
     *
     * @return  a string with token requestor name
     */
    public String getName() {
        return name;
    }

    /**
     * Token requestor entity name that is visible to end user.
     *
     * @return  a string with token requestor name
     */
    public String getConsumerFacingEntityName() {
        return consumerFacingEntityName;
    }

    /**
     * Get token requestor image asset identifier.
     *
     * @return  a string with token requestor image asset identifier
     */
    public String getImageAssetId() {
        return imageAssetId;
    }

    /**
     * Get token requestor type.
     *
     * @return  a MppTokenRequestorType enum value
     */
    public MppTokenRequestorType getTokenRequestorType() {
        return tokenRequestorType;
    }

    /**
     * Get identifier of wallet used in push flow.
     *
     * @return  a string with wallet identifier
     */
    public String getWalletId() {
        return walletId;
    }

    /**
     * Get account ranges that are enabled within associated token requestor.
     *
     * @return  a list with enabled account ranges
     */
    public List<String> getEnabledAccountRanges() {
        return enabledAccountRanges;
    }

    /**
     * Get push methods that are available for this token requestor.
     *
     * @return  an array of supported push methods for this token requestor
     */
    public MppPushMethod[] getSupportedPushMethods() {
        // Returns the field itself, not a copy.
        return supportedPushMethods;
    }

    /**
     * Check if multiple pushed cards are supported by this token requestor
     *
     * @return  true if multiple pushed cards are supported, false if not
     */
    public Boolean getSupportsMultiplePushedCards() {
        return supportsMultiplePushedCards;
    }
}
