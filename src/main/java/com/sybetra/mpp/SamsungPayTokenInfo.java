/*
 * Holds, without change after construction, what the lookups in SamsungPayManager report for one
 * Samsung Pay card: its id, its token state, its payment network and whether it is the wallet's
 * default card.
 */
package com.sybetra.mpp;

public class SamsungPayTokenInfo {
    /**
     * Holds the Samsung Pay card id; findToken stores the requested reference id, which equals
     * that card id.
     */
    private final String tokenId;
    private final SamsungPayTokenState tokenState;
    private final MppPaymentNetwork paymentNetwork;
    private final boolean selectedAsDefault;

    public SamsungPayTokenInfo(
            final String tokenReferenceId,
            final SamsungPayTokenState tokenState,
            final MppPaymentNetwork paymentNetwork,
            final boolean selectedAsDefault) {
        this.tokenId = tokenReferenceId;
        this.tokenState = tokenState;
        this.paymentNetwork = paymentNetwork;
        this.selectedAsDefault = selectedAsDefault;
    }

    public String getTokenId() {
        return tokenId;
    }

    public SamsungPayTokenState getTokenState() {
        return tokenState;
    }

    public MppPaymentNetwork getPaymentNetwork() {
        return paymentNetwork;
    }

    public boolean isSelectedAsDefault() {
        return selectedAsDefault;
    }
}
