/*
 * Immutable record of one issuer-app token: a card id, the token state, the token and account PAN
 * suffixes, and the token expiry. All values are set once in the constructor and are only read
 * afterwards, through getters or toString.
 */
package com.sybetra.mpp;

public class IssuerPayTokenInfo {

    private final String cardId;

    private final IssuerPayTokenState tokenState;
    private final String tokenPanSuffix;
    private final String accountPanSuffix;
    private final String tokenExpiry;

    /**
     * Arguments are stored as given, without validation, so any of them may be null.
     */
    public IssuerPayTokenInfo(String cardId,
                              IssuerPayTokenState tokenState,
                              String tokenPanSuffix,
                              String accountPanSuffix,
                              String tokenExpiry) {
        this.cardId = cardId;
        this.tokenState = tokenState;
        this.tokenPanSuffix = tokenPanSuffix;
        this.accountPanSuffix = accountPanSuffix;
        this.tokenExpiry = tokenExpiry;
    }

    public String getCardId() {
        return cardId;
    }

    public IssuerPayTokenState getTokenState() {
        return tokenState;
    }

    public String getTokenPanSuffix() {
        return tokenPanSuffix;
    }

    public String getAccountPanSuffix() {
        return accountPanSuffix;
    }

    public String getTokenExpiry() {
        return tokenExpiry;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the state is printed unquoted under the
        // label issuerPaytokenstate; string concatenation prints a null field as null.
        return "{"
                + "cardId='" + cardId + '\''
                + ", issuerPaytokenstate=" + tokenState
                + ", tokenPanSuffix='" + tokenPanSuffix + '\''
                + ", accountPanSuffix='" + accountPanSuffix + '\''
                + ", tokenExpiry='" + tokenExpiry + '\''
                + '}';
    }
}
