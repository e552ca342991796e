/*
 * Each constant stores the TapAndPay integer it names. getTokenState turns a wallet integer back
 * into a constant by a linear search over values().
 */
package com.sybetra.mpp;

import com.google.android.gms.tapandpay.TapAndPay;

/**
 * State of a Google Pay token, read from the wallet's token state.
 */
public enum GooglePayTokenState {
    UNTOKENIZED(TapAndPay.TOKEN_STATE_UNTOKENIZED),
    PENDING(TapAndPay.TOKEN_STATE_PENDING),
    NEEDS_IDENTITY_VERIFICATION(TapAndPay.TOKEN_STATE_NEEDS_IDENTITY_VERIFICATION),
    SUSPENDED(TapAndPay.TOKEN_STATE_SUSPENDED),
    ACTIVE(TapAndPay.TOKEN_STATE_ACTIVE),
    FELICA_PENDING_PROVISIONING(TapAndPay.TOKEN_STATE_FELICA_PENDING_PROVISIONING),
    /**
     * A wallet value of 0 matches this constant unless a TapAndPay constant above is also 0,
     * because the search returns the first match in declaration order.
     */
    UNKNOWN(0);

    private final int walletTokenState;

    GooglePayTokenState(int walletTokenState) {
        this.walletTokenState = walletTokenState;
    }

    /**
     * A wallet state that no constant names gives UNKNOWN.
     */
    static GooglePayTokenState getTokenState(int walletTokenState) {
        for (GooglePayTokenState state : values()) {
            if (state.walletTokenState == walletTokenState) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
