/*
 * Request body that sends the cards list under the JSON name cards and rejects a null or empty
 * list as incorrect input.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/* package */ class CardsRequestBody extends MppRequestData<MppError> {

    @SerializedName("cards")
    private List<CardInfo> cards;

    /* package */ CardsRequestBody(List<CardInfo> cardInfos) {
        this.cards = cardInfos;
    }

    @Override
    MppError validateParameters() {
        if (cards == null || cards.isEmpty()) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA);
        }
        return null;
    }
}
