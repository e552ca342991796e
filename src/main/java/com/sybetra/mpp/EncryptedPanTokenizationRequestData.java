/*
 * Request body for tokenization using an encrypted card payload and a token requestor id. The
 * constructor wraps the four encryption inputs in one EncryptedCardData, which Gson nests under
 * encryptedPayload.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class EncryptedPanTokenizationRequestData extends MppRequestData<MppError> {

	@SerializedName("tokenRequestorId")
	private String tokenRequestorId;

	@SerializedName("encryptedPayload")
	private EncryptedCardData encryptedPayload;

	@SerializedName("paymentAppInstanceId")
	private String paymentAppInstanceId;

	EncryptedPanTokenizationRequestData(String encryptedData,
										String publicKeyFingerprint,
										String encryptedKey,
										String iv,
										String tokenRequestorId,
										String paymentAppInstanceId) {
		this.encryptedPayload = new EncryptedCardData(encryptedData, publicKeyFingerprint, encryptedKey, iv);
		this.tokenRequestorId = tokenRequestorId;
		this.paymentAppInstanceId = paymentAppInstanceId;
	}

	/**
	 * Checks the requestor id first, then hands the remaining checks to the payload, whose result
	 * becomes this method's result. The constructor always sets encryptedPayload.
	 * paymentAppInstanceId is not checked here.
	 */
	@Override
	MppError validateParameters() {
		if (TextUtils.isEmpty(tokenRequestorId)) {
			return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Token Requestor Id is empty.");
		}

		if (encryptedPayload == null) {
			return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "PAN payload is empty.");
		}

		return encryptedPayload.validate();
	}
}
