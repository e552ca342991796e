/*
 * Gson fills both strings from "api_key_id" and "encryption_key", and there are no setters.
 * EnvironmentsConfig.validate rejects the pair unless both are non-empty.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

/**
 * The API key id and the hex AES key that RequestBuilder signs each request with.
 */
class ApiCredentials {

	@SerializedName("api_key_id")
	private String apiKeyId;

	@SerializedName("encryption_key")
	private String encryptionKey;

	String getApiKeyId() {
		return apiKeyId;
	}

	String getEncryptionKey() {
		return encryptionKey;
	}
}
