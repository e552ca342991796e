/*
 * Requests a tokenization receipt from the endpoint it is given and parses the data element into
 * MppGetTokenizationReceiptResponseData with the supplied Gson. It then hands the receipt and the
 * available push methods to an MppGetTokenizationReceiptListener.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

class TokenizationReceiptRequest extends TokenManageRequest<MppGetTokenizationReceiptResponseData> {

	private static final String TAG = TokenizationReceiptRequest.class.getSimpleName();

	private Gson gson;
	private RequestCommand endpoint;
	private MppGetTokenizationReceiptListener listener;

	TokenizationReceiptRequest(RequestCommand endpoint,
							   MppRequestData<MppError> data,
							   Gson gson,
							   MppGetTokenizationReceiptListener listener) {
		super(data, gson);
		this.endpoint = endpoint;
		this.gson = gson;
		this.listener = listener;
	}

	@Override
	RequestCommand getRequestEntity() {
		return endpoint;
	}

	@Override
	MppGetTokenizationReceiptResponseData parseReceivedResponseData(ResponseData responseData) throws JsonSyntaxException {
		return parseJsonResponse(responseData.getData(), MppGetTokenizationReceiptResponseData.class, gson);
	}

	/**
	 * A null result, or a result without data, is reported as success with two nulls, so the
	 * listener must cope with a null receipt. Only a result carrying an error calls onFailure.
	 * Each path returns right after one callback, and a null listener only logs a warning.
	 */
	@Override
	void onResult(MppResult<MppGetTokenizationReceiptResponseData, MppError> result) {
		Logger.logDebug(TAG, "onResponseFinished()");

		if (listener != null) {
			if (result == null) {
				listener.onSuccess(null, null);
				return;
			}
			if (result.hasError()) {
				listener.onFailure(result.getError());
				return;
			}
			if (result.getData() != null) {
				listener.onSuccess(result.getData().getPushAccountReceipt(), result.getData().getAvailablePushMethods());
				return;
			}
			listener.onSuccess(null, null);
			return;
		}

		Logger.logWarning(TAG, "Listener is null.");
	}
}
