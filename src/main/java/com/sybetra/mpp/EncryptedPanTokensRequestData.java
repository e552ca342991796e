/*
 * Request body that carries an encrypted card payload with wallet, device and payment app instance
 * ids, serialized by Gson. The four encryption inputs are grouped into one nested
 * EncryptedCardData when the object is built.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class EncryptedPanTokensRequestData extends MppRequestData<MppError> {

	@SerializedName("walletId")
	private String walletId;

	@SerializedName("deviceId")
	private String deviceId;

	@SerializedName("encryptedPayload")
	private EncryptedCardData encryptedPayload;

	@SerializedName("paymentAppInstanceId")
	private String paymentAppInstanceId;

	EncryptedPanTokensRequestData(String encryptedData,
								  String publicKeyFingerprint,
								  String encryptedKey,
								  String iv,
								  String walletId,
								  String deviceId,
								  String paymentAppInstanceId) {
		this.encryptedPayload = new EncryptedCardData(encryptedData, publicKeyFingerprint, encryptedKey, iv);
		this.walletId = walletId;
		this.deviceId = deviceId;
		this.paymentAppInstanceId = paymentAppInstanceId;
	}

	/**
	 * Checks in order that the payload is present, then that the payment app instance id is
	 * non-empty and at most 48 characters. Only after that does it ask the payload to validate
	 * itself, and that result is returned as is. walletId and deviceId are not checked.
	 */
	@Override
	MppError validateParameters() {
		if (encryptedPayload == null) {
			return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "PAN payload is empty.");
		}

		if (TextUtils.isEmpty(paymentAppInstanceId)) {
			return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is empty.");
		}

		if (paymentAppInstanceId.length() > 48) {
			return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is too long.");
		}

		return encryptedPayload.validate();
	}
}
