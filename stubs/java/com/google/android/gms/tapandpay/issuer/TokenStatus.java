// Stand-in for Google's tap-and-pay library, written for this project.
package com.google.android.gms.tapandpay.issuer;

/** A token's state (TapAndPay.TOKEN_STATE_*) and whether it is the wallet's default. */
public class TokenStatus {

    private final int tokenState;
    private final boolean selected;

    public TokenStatus(int tokenState, boolean selected) {
        this.tokenState = tokenState;
        this.selected = selected;
    }

    public int getTokenState() { return tokenState; }
    public boolean isSelected() { return selected; }
}
