/*
 * Immutable record of one Google Pay token: its id, its state, its payment network and whether it
 * is selected as the default. Each field is final, set once in the constructor and only read
 * through getters.
 */
package com.sybetra.mpp;

public class GooglePayTokenInfo {

    private final String tokenId;
    private final GooglePayTokenState tokenState;
    private final MppPaymentNetwork paymentNetwork;
    private final boolean selectedAsDefault;

    public GooglePayTokenInfo(
            String tokenId,
            GooglePayTokenState tokenState,
            MppPaymentNetwork paymentNetwork,
            boolean selectedAsDefault) {
        // Arguments are stored as passed, with no null or format checks.
        this.tokenId = tokenId;
        this.tokenState = tokenState;
        this.paymentNetwork = paymentNetwork;
        this.selectedAsDefault = selectedAsDefault;
    }

    public String getTokenId() {
        return tokenId;
    }

    public GooglePayTokenState getTokenState() {
        return tokenState;
    }

    public boolean isSelectedAsDefault() {
        return selectedAsDefault;
    }

    public MppPaymentNetwork getPaymentNetwork() {
        return paymentNetwork;
    }
}
