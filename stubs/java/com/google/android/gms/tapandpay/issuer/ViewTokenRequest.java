// Stand-in for Google's tap-and-pay library, written for this project.
package com.google.android.gms.tapandpay.issuer;

/** Names the token (issuer token id and provider) whose wallet page should be shown. */
public class ViewTokenRequest {

    private final int tokenServiceProvider;
    private final String issuerTokenId;

    private ViewTokenRequest(Builder b) {
        tokenServiceProvider = b.tokenServiceProvider;
        issuerTokenId = b.issuerTokenId;
    }

    public int getTokenServiceProvider() { return tokenServiceProvider; }
    public String getIssuerTokenId() { return issuerTokenId; }

    public static class Builder {
        private int tokenServiceProvider;
        private String issuerTokenId;

        public Builder() {
        }

        public Builder setTokenServiceProvider(int v) { tokenServiceProvider = v; return this; }
        public Builder setIssuerTokenId(String v) { issuerTokenId = v; return this; }

        public ViewTokenRequest build() {
            return new ViewTokenRequest(this);
        }
    }
}
