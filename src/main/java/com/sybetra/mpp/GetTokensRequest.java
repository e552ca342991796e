/*
 * Its three overrides supply the endpoint it was built with, parse the reply's data element into
 * MppGetTokensResponseData using the given Gson, and deliver the outcome to an
 * MppGetTokensListener.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

class GetTokensRequest extends TokenManageRequest<MppGetTokensResponseData> {

	private static final String TAG = GetTokensRequest.class.getSimpleName();

	private RequestCommand endpoint;
	private Gson gson;
	private MppGetTokensListener listener;

	GetTokensRequest(RequestCommand endpoint,
					 MppRequestData<MppError> data,
					 Gson gson,
					 MppGetTokensListener listener) {
		super(data, gson);
		this.endpoint = endpoint;
		this.gson = gson;
		this.listener = listener;
	}

	@Override
	RequestCommand getRequestEntity() {
		return endpoint;
	}

	/**
	 * Throws JsonSyntaxException when the data element does not match the expected shape, leaving
	 * that case to the caller.
	 */
	@Override
	MppGetTokensResponseData parseReceivedResponseData(ResponseData responseData) throws JsonSyntaxException {
		Logger.logDebug(TAG, "parseReceivedResponseData()");

		return parseJsonResponse(responseData.getData(), MppGetTokensResponseData.class, gson);
	}

	/**
	 * Makes exactly one listener callback per call. An error wins over data. Data is unpacked into
	 * payment network, last four digits and token id list. A result with neither error nor data
	 * gives INTERNAL_ERROR, and a null result gives REMOTE_DATA_ERROR. With a null listener
	 * nothing is reported and only a warning is logged.
	 */
	@Override
	void onResult(MppResult<MppGetTokensResponseData, MppError> result) {
		Logger.logDebug(TAG, "onResponseFinished()");

		if (listener == null) {
			Logger.logWarning(TAG, "Listener is null.");

			return;
		}

		if (result != null) {
			if (result.getError() != null) {
				listener.onFailure(result.getError());
			} else if (result.getData() != null) {
				MppGetTokensResponseData data = result.getData();
				listener.onSuccess(data.getPaymentNetwork(), data.getLastFourDigits(), data.getTokensIdList());
			} else {
				listener.onFailure(new DefaultMppError(MppErrorCode.INTERNAL_ERROR));
			}
		} else {
			listener.onFailure(new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR));
		}
	}
}
