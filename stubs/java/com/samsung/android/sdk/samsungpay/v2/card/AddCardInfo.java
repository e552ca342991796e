// Stand-in for the Samsung Pay partner SDK, written for this project.
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

/** What a partner app hands over to add a card: type, token provider and tokenization data. */
public class AddCardInfo {
    public static final String PROVIDER_MASTERCARD = "MC";
    public static final String PROVIDER_VISA = "VI";
    public static final String PROVIDER_AMEX = "AX";

    private final String cardType;
    private final String tokenizationProvider;
    private final Bundle cardDetail;

    public AddCardInfo(String cardType, String tokenizationProvider, Bundle cardDetail) {
        this.cardType = cardType;
        this.tokenizationProvider = tokenizationProvider;
        this.cardDetail = cardDetail;
    }

    String getCardType() {
        return cardType;
    }

    String getTokenizationProvider() {
        return tokenizationProvider;
    }

    Bundle getCardDetail() {
        return cardDetail;
    }
}
