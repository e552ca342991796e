/*
 * Builds a request body that nests the four encrypted card fields in one EncryptedCardData object,
 * next to the wallet, device and payment app instance ids, and Gson writes it under the
 * SerializedName keys. Validation checks the payload and the instance id here, then hands over to
 * the payload's own validate, whose answer becomes the request's answer.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class EncryptedPanRequestData extends MppRequestData<MppError> {

    @SerializedName(value = "encryptedPayload")
    private EncryptedCardData encryptedPayload;
    @SerializedName(value = "walletId")
    private String walletId;
    @SerializedName(value = "deviceId")
    private String deviceId;
    @SerializedName(value = "paymentAppInstanceId")
    private String paymentAppInstanceId;

    EncryptedPanRequestData(String encryptedCardData,
                            String publicKeyFingerprint,
                            String encryptedKey,
                            String initializationVector,
                            String walletId,
                            String deviceId,
                            String paymentAppInstanceId) {
        this.encryptedPayload = new EncryptedCardData(encryptedCardData, publicKeyFingerprint, encryptedKey, initializationVector);
        this.walletId = walletId;
        this.deviceId = deviceId;
        this.paymentAppInstanceId = paymentAppInstanceId;
    }

    @Override
    MppError validateParameters() {
        if (encryptedPayload == null) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "PAN payload is empty.");
        } else if (TextUtils.isEmpty(paymentAppInstanceId)) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is empty.");
        } else if (paymentAppInstanceId.length() > 48) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is too long.");
        }
        // Whatever the payload's validate reports is returned as is, and null means the whole
        // request is valid.
        return encryptedPayload.validate();
    }
}
