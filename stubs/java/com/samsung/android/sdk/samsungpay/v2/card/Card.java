// Stand-in for the Samsung Pay partner SDK, written for this project.
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

/** A card held by the in-memory Samsung Pay app. */
public class Card {
    public static final String ACTIVE = "ACTIVE";

    private final String cardId;
    private final String cardStatus = ACTIVE;
    private final SpaySdk.Brand cardBrand;
    private final String last4Fpan;
    /** Only one card of the app is the default one; CardManager moves the flag. */
    volatile boolean isDefault;

    Card(String cardId, SpaySdk.Brand cardBrand, String last4Fpan, boolean isDefault) {
        this.cardId = cardId;
        this.cardBrand = cardBrand;
        this.last4Fpan = last4Fpan;
        this.isDefault = isDefault;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public SpaySdk.Brand getCardBrand() {
        return cardBrand;
    }

    public Bundle getCardInfo() {
        Bundle info = new Bundle();
        if (last4Fpan != null) {
            info.putString("last4Fpan", last4Fpan);
        }
        info.putBoolean("defaultCard", isDefault);
        return info;
    }
}
