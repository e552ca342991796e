package com.sybetra.mpp;

import com.samsung.android.sdk.samsungpay.v2.card.Card;

import java.util.List;

/**
 * Receives the full card list from CardManager.getAllCards. Failures arrive through the inherited
 * onFailure.
 */
public interface SamsungPayRegisteredTokensListener extends CoreListener<MppError> {
    /**
     * Called when cards successfully retrieved.
     *
     * @param cards Returned array of cards registered to Samsung Pay
     */
    void onSuccess(List<Card> cards);
}
