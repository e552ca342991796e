// Stand-in for Google's tap-and-pay library, written for this project.
package com.google.android.gms.tapandpay.issuer;

/** What an issuer pushes into the wallet; the stand-in's client reads it through the getters. */
public class PushTokenizeRequest {

    private final byte[] opaquePaymentCard;
    private final String lastDigits;
    private final int network;
    private final int tokenServiceProvider;
    private final String displayName;
    private final UserAddress userAddress;

    private PushTokenizeRequest(Builder b) {
        opaquePaymentCard = b.opaquePaymentCard == null ? null : b.opaquePaymentCard.clone();
        lastDigits = b.lastDigits;
        network = b.network;
        tokenServiceProvider = b.tokenServiceProvider;
        displayName = b.displayName;
        userAddress = b.userAddress;
    }

    public byte[] getOpaquePaymentCard() { return opaquePaymentCard; }
    public String getLastDigits() { return lastDigits; }
    public int getNetwork() { return network; }
    public int getTokenServiceProvider() { return tokenServiceProvider; }
    public String getDisplayName() { return displayName; }

    public static class Builder {
        private byte[] opaquePaymentCard;
        private String lastDigits;
        private int network;
        private int tokenServiceProvider;
        private String displayName;
        private UserAddress userAddress;

        public Builder() {
        }

        public Builder setOpaquePaymentCard(byte[] v) { opaquePaymentCard = v; return this; }
        public Builder setLastDigits(String v) { lastDigits = v; return this; }
        public Builder setNetwork(int v) { network = v; return this; }
        public Builder setTokenServiceProvider(int v) { tokenServiceProvider = v; return this; }
        public Builder setDisplayName(String v) { displayName = v; return this; }
        public Builder setUserAddress(UserAddress v) { userAddress = v; return this; }

        public PushTokenizeRequest build() {
            return new PushTokenizeRequest(this);
        }
    }
}
