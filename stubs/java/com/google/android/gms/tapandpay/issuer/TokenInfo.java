// Stand-in for Google's tap-and-pay library, written for this project.
package com.google.android.gms.tapandpay.issuer;

/** An immutable snapshot of one token in the wallet. */
public class TokenInfo {

    private final String issuerTokenId;
    private final String fpanLastFour;
    private final int network;
    private final int tokenServiceProvider;
    private final int tokenState;
    private final boolean isDefaultToken;
    private final String displayName;

    public TokenInfo(String issuerTokenId, String fpanLastFour, int network, int tokenServiceProvider,
            int tokenState, boolean isDefaultToken, String displayName) {
        this.issuerTokenId = issuerTokenId;
        this.fpanLastFour = fpanLastFour;
        this.network = network;
        this.tokenServiceProvider = tokenServiceProvider;
        this.tokenState = tokenState;
        this.isDefaultToken = isDefaultToken;
        this.displayName = displayName;
    }

    public String getIssuerTokenId() { return issuerTokenId; }
    public String getFpanLastFour() { return fpanLastFour; }
    public int getNetwork() { return network; }
    public int getTokenServiceProvider() { return tokenServiceProvider; }
    public int getTokenState() { return tokenState; }
    public boolean getIsDefaultToken() { return isDefaultToken; }
    public String getDisplayName() { return displayName; }
}
