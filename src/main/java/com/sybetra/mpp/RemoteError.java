/*
 * Gson model of the error object in a remote reply: an enum code, a description and optional
 * per-field errors, read by MppErrorParser.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

class RemoteError {

	/**
	 * Null when the JSON code is missing or does not match an MppRemoteErrorCode name.
	 */
	@SerializedName("code")
	private MppRemoteErrorCode code;

	@SerializedName("description")
	private String description;

	@SerializedName("fieldErrors")
	private FieldError[] fieldErrors;

	MppRemoteErrorCode getCode() {
		return code;
	}

	String getDescription() {
		return description;
	}

	FieldError[] getFieldErrors() {
		return fieldErrors;
	}
}
