/*
 * Carries the card id, card secret, wallet id, device id and payment app instance id for a request
 * body, which Gson writes under the keys named in each SerializedName. validateParameters checks
 * the inputs before sending and stops at the first field that fails, returning that field's error,
 * or null when every check passes.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class CardSecretRequestData extends MppRequestData<MppError> {

    @SerializedName(value = "cardId")
    private String cardId;
    @SerializedName(value = "cardSecret")
    private String cardSecret;
    @SerializedName(value = "walletId")
    private String walletId;
    @SerializedName(value = "deviceId")
    private String deviceId;
    @SerializedName(value = "paymentAppInstanceId")
    private String paymentAppInstanceId;

    CardSecretRequestData(String cardId, String cardSecret, String walletId, String deviceId, String paymentAppInstanceId) {
        this.cardId = cardId;
        this.cardSecret = cardSecret;
        this.walletId = walletId;
        this.deviceId = deviceId;
        this.paymentAppInstanceId = paymentAppInstanceId;
    }

    @Override
    MppError validateParameters() {
        // Checks run in field order and return on the first failure, so a null or empty card id is
        // reported before the secret is looked at. A 64-character id passes; a 65-character id
        // fails as too long.
        if (TextUtils.isEmpty(cardId)) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Card id is empty.");
        } else if (cardId.length() > 64) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Card Id is too long.");
        }

        if (TextUtils.isEmpty(cardSecret)) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Card secret is empty.");
        } else if (cardSecret.length() > 64) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Card secret is too long.");
        }

        // The instance id may be at most 48 characters. walletId and deviceId are never checked,
        // so null values for them still pass.
        if (TextUtils.isEmpty(paymentAppInstanceId)) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is empty.");
        } else if (paymentAppInstanceId.length() > 48) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is too long.");
        }
        return null;
    }
}
