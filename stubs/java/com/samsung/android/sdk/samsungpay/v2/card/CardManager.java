// Stand-in for the Samsung Pay partner SDK, written for this project.
package com.samsung.android.sdk.samsungpay.v2.card;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Lists the in-memory Samsung Pay app's cards and adds new ones from tokenization data.
 * Listeners are called synchronously, on the caller's thread.
 */
public class CardManager extends SpaySdk {
    /** Error code for a missing or unreadable "provisionPayload". */
    static final int ERROR_INVALID_PAYLOAD = -1;

    public CardManager(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
    }

    /** The filter is not used: every card is listed. */
    public void getAllCards(Bundle filter, GetCardListener listener) {
        if (currentStatus() != SPAY_READY) {
            listener.onFail(ERROR_NOT_READY, statusData());
            return;
        }
        ArrayList<Card> copy;
        synchronized (CARDS) {
            copy = new ArrayList<>(CARDS);
        }
        listener.onSuccess(copy);
    }

    public void addCard(AddCardInfo info, AddCardListener listener) {
        if (currentStatus() != SPAY_READY) {
            listener.onFail(ERROR_NOT_READY, statusData());
            return;
        }
        Bundle detail = info == null ? null : info.getCardDetail();
        String payload = detail == null ? null : detail.getString("provisionPayload");
        JSONObject token = payload == null ? null : readPayload(payload);
        if (token == null) {
            listener.onFail(ERROR_INVALID_PAYLOAD, new Bundle());
            return;
        }
        SpaySdk.Brand brand = brandOf(info.getTokenizationProvider());
        Card card = store(token.optString("tokenReferenceId"),
                token.optString("lastFourDigits", null), brand, null);
        listener.onProgress(1, 1, null);
        listener.onSuccess(0, card);
    }

    /** The user adding a card by hand in the Samsung Pay app; works whatever the status. */
    public static Card addCardByHand(String cardId, String last4Fpan, SpaySdk.Brand brand,
            boolean isDefault) {
        return store(Objects.requireNonNull(cardId, "cardId"), last4Fpan,
                brand == null ? SpaySdk.Brand.NONE : brand, isDefault);
    }

    /** Adds an active card; isDefault null means "default only if it is the first card". */
    private static Card store(String cardId, String last4Fpan, SpaySdk.Brand brand,
            Boolean isDefault) {
        synchronized (CARDS) {
            boolean makeDefault = isDefault == null ? CARDS.isEmpty() : isDefault;
            if (makeDefault) {
                for (Card other : CARDS) {
                    other.isDefault = false;
                }
            }
            Card card = new Card(cardId, brand, last4Fpan, makeDefault);
            CARDS.add(card);
            return card;
        }
    }

    /** The decoded payload, or null when it is not Base64 JSON naming a tokenReferenceId. */
    private static JSONObject readPayload(String payload) {
        try {
            byte[] json = Base64.decode(payload, Base64.DEFAULT);
            JSONObject token = new JSONObject(new String(json, StandardCharsets.UTF_8));
            return token.has("tokenReferenceId") ? token : null;
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SpaySdk.Brand brandOf(String provider) {
        if (AddCardInfo.PROVIDER_MASTERCARD.equals(provider)) {
            return SpaySdk.Brand.MASTERCARD;
        } else if (AddCardInfo.PROVIDER_VISA.equals(provider)) {
            return SpaySdk.Brand.VISA;
        } else if (AddCardInfo.PROVIDER_AMEX.equals(provider)) {
            return SpaySdk.Brand.AMERICANEXPRESS;
        }
        return SpaySdk.Brand.NONE;
    }
}
