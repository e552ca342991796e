/*
 * Gson envelope for a remote reply: a raw data element that each request class parses itself, an
 * optional error object, and a request id that also has a setter.
 */
package com.sybetra.mpp;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

class ResponseData {

	@SerializedName("data")
	private JsonElement data;

	@SerializedName("error")
	private RemoteError error;

	private String requestId;

	JsonElement getData() {
		return data;
	}

	/**
	 * True whenever an error object was present, even if data came with it.
	 */
	boolean hasError() {
		return error != null;
	}

	RemoteError getError() {
		return error;
	}

	String getRequestId() {
		return requestId;
	}

	void setRequestId(String requestId) {
		this.requestId = requestId;
	}
}
