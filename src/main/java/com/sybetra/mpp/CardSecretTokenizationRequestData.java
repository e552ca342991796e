/*
 * Request body for a tokenization call that names the card by id and secret, plus a token
 * requestor id, serialized by Gson under the shown JSON keys. validateParameters returns the first
 * broken rule as an INCORRECT_INPUT_DATA error, or null when the data may be sent.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class CardSecretTokenizationRequestData extends MppRequestData<MppError> {

	@SerializedName("cardId")
	private String cardId;

	@SerializedName("cardSecret")
	private String cardSecret;

	@SerializedName("tokenRequestorId")
	private String tokenRequestorId;

	@SerializedName("paymentAppInstanceId")
	private String paymentAppInstanceId;

	CardSecretTokenizationRequestData(String cardId,
									  String cardSecret,
									  String tokenRequestorId,
									  String paymentAppInstanceId) {
		this.cardId = cardId;
		this.cardSecret = cardSecret;
		this.tokenRequestorId = tokenRequestorId;
		this.paymentAppInstanceId = paymentAppInstanceId;
	}

	/**
	 * Card id and card secret must each be non-empty and at most 64 characters. The token
	 * requestor id must be non-empty but has no length limit. paymentAppInstanceId is never
	 * checked, so a null or empty value still lets this method return null.
	 */
	@Override
	MppError validateParameters() {
		if (TextUtils.isEmpty(cardId)) {
			return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Card id is empty.");
		}

		if (cardId.length() > 64) {
			return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Card Id is too long.");
		}

		if (TextUtils.isEmpty(cardSecret)) {
			return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Card secret is empty.");
		}

		if (cardSecret.length() > 64) {
			return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Card secret is too long.");
		}

		if (TextUtils.isEmpty(tokenRequestorId)) {
			return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Token requestor Id is empty.");
		}

		return null;
	}
}
