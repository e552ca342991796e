/*
 * Request body that carries a card id and secret together with wallet, device and payment app
 * instance ids, serialized by Gson. validateParameters checks it before sending and returns the
 * first broken rule as an MppError, or null when all checked fields pass.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class CardSecretTokensRequestData extends MppRequestData<MppError> {

	@SerializedName("cardId")
	private String cardId;

	@SerializedName("cardSecret")
	private String cardSecret;

	@SerializedName("walletId")
	private String walletId;

	@SerializedName("deviceId")
	private String deviceId;

	@SerializedName("paymentAppInstanceId")
	private String paymentAppInstanceId;

	CardSecretTokensRequestData(String cardId,
								String cardSecret,
								String walletId,
								String deviceId,
								String paymentAppInstanceId) {
		this.cardId = cardId;
		this.cardSecret = cardSecret;
		this.walletId = walletId;
		this.deviceId = deviceId;
		this.paymentAppInstanceId = paymentAppInstanceId;
	}

	/**
	 * The order of the checks decides which single error is reported: card id first, then card
	 * secret, then payment app instance id. walletId and deviceId are not checked, so they may be
	 * null or empty.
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

		if (TextUtils.isEmpty(paymentAppInstanceId)) {
			return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is empty.");
		}

		// The payment app instance id has its own cap of 48 characters, lower than the 64 used for
		// card id and secret, so 49 characters fails.
		if (paymentAppInstanceId.length() > 48) {
			return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is too long.");
		}

		return null;
	}
}
