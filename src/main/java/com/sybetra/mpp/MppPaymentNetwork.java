package com.sybetra.mpp;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

/**
 * Payment network enum.
 * <p>
 * This enum has all the supported payment network types and also their matching additional payment provider parameters
 * for Google Pay and Samsung Pay.
 */
@SuppressWarnings("WeakerAccess")
public enum MppPaymentNetwork {

    /**
     * Payment network is not found in this list meaning it is not supported.
     */
    CARD_NETWORK_NOT_FOUND(0, 0, ""),

    /**
     * Payment network is AmericanExpress PAN.
     */
    AMEX(1, 2, "AX"),

    /**
     * Payment network is Maestro PAN.
     */
    MAESTRO(8, 3, "MC"),

    /**
     * Payment network is Mastercard PAN.
     */
    MASTERCARD(3, 3, "MC"),

    /**
     * Payment network is Visa PAN.
     */
    VISA(4, 4, "VI"),

    /**
     * Payment network is MIR PAN.
     */
    MIR(13, 16, "MI");


    /**
     * The first constructor argument is stored as the Google Pay card network and the second as
     * the Google Pay token provider. MAESTRO and MASTERCARD share token provider 3 and Samsung
     * provider "MC", and differ only in card network (8 vs 3).
     */
    private final int mGooglePayCardNetwork;
    private final int mGooglePayTokenProvider;
    private final String mSamsungPayTokenProvider;

    /**
     * The Android Pay parameter names feed the Google Pay fields directly.
     */
    MppPaymentNetwork(final int pAndroidPayCardNetwork,
                      final int pAndroidPayTokenProvider,
                      final String pSamsungPayTokenProvider) {

        mGooglePayCardNetwork = pAndroidPayCardNetwork;
        mGooglePayTokenProvider = pAndroidPayTokenProvider;
        mSamsungPayTokenProvider = pSamsungPayTokenProvider;
    }


    /**
     * Get Google Pay card network.
     */
    public int getGooglePayCardNetwork() {
        return mGooglePayCardNetwork;
    }

    /**
     * Get Google Pay token provider.
     */
    public int getGooglePayTokenProvider() {
        return mGooglePayTokenProvider;
    }

    /**
     * Get Samsung Pay token provider.
     */
    public String getSamsungPayTokenProvider() {
        return mSamsungPayTokenProvider;
    }


    /**
     * Get payment network type by an int code.
     * <p>
     * Use this method to identify payment network by int code.
     *
     * @param pNetworkCode int code of network type
     * @return MppPaymentNetwork type if code is found among supported values, otherwise return type is
     * CARD_NETWORK_NOT_FOUND
     */
    public static MppPaymentNetwork getPaymentNetwork(final int pNetworkCode) {
        // Each case key equals that constant's Google Pay card network, for example 8 returns
        // MAESTRO. Any other value, including 0, returns CARD_NETWORK_NOT_FOUND. A new constant
        // also needs a case here.
        switch (pNetworkCode) {
            case 1:
                return AMEX;

            case 8:
                return MAESTRO;

            case 3:
                return MASTERCARD;

            case 4:
                return VISA;

            case 13:
                return MIR;

            default:
                return CARD_NETWORK_NOT_FOUND;
        }
    }

    /**
     * Get payment network type by an Samsung Pay Brand.
     * <p>
     * Use this method to identify payment network by Brand enum used in Samsung Push.
     *
     * @param pBrand Brand enum of the card brand
     * @return MppPaymentNetwork type if code is found among supported values, otherwise return type is
     * CARD_NETWORK_NOT_FOUND
     */
    static MppPaymentNetwork getPaymentNetwork(final SpaySdk.Brand pBrand) {
        // Only three brands map. MAESTRO and MIR are never returned here, and any other brand
        // gives CARD_NETWORK_NOT_FOUND. Switching on a null brand throws NullPointerException.
        switch (pBrand) {
            case AMERICANEXPRESS:
                return AMEX;

            case MASTERCARD:
                return MASTERCARD;

            case VISA:
                return VISA;

            default:
                return CARD_NETWORK_NOT_FOUND;
        }
    }
}
