/*
 * Holds a card id and card secret as a Gson-serialized request body. validateParameters returns
 * the first failing rule as an MppError, or null when both values are present and within limits.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CardInfo extends MppRequestData<MppError> {

	@SerializedName("cardId")
	private String cardId;

	@SerializedName("cardSecret")
	private String cardSecret;

	public CardInfo(String cardId, String cardSecret) {
		this.cardId = cardId;
		this.cardSecret = cardSecret;
	}

	/**
	 * Checks run in a fixed order: id empty, id length, secret empty, secret length, so only the
	 * first problem is reported. A 64-character id passes and a 65-character one fails.
	 * TextUtils.isEmpty also catches null, so the length calls never see a null value.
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

		return null;
	}
}
