// Stand-in for Google's tap-and-pay library, written for this project.
package com.google.android.gms.tapandpay.issuer;

/** Asks whether a card (by last four digits, network and provider) is in the wallet. */
public class IsTokenizedRequest {

    private final String identifier;
    private final String issuerName;
    private final int network;
    private final int tokenServiceProvider;

    private IsTokenizedRequest(Builder b) {
        identifier = b.identifier;
        issuerName = b.issuerName;
        network = b.network;
        tokenServiceProvider = b.tokenServiceProvider;
    }

    public String getIdentifier() { return identifier; }
    public int getNetwork() { return network; }
    public int getTokenServiceProvider() { return tokenServiceProvider; }

    public static class Builder {
        private String identifier;
        private String issuerName;
        private int network;
        private int tokenServiceProvider;

        public Builder() {
        }

        public Builder setIdentifier(String v) { identifier = v; return this; }
        public Builder setIssuerName(String v) { issuerName = v; return this; }
        public Builder setNetwork(int v) { network = v; return this; }
        public Builder setTokenServiceProvider(int v) { tokenServiceProvider = v; return this; }

        public IsTokenizedRequest build() {
            return new IsTokenizedRequest(this);
        }
    }
}
