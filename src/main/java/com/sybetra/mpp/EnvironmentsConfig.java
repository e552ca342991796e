/*
 * Gson-mapped holder of the API credentials. validate throws MppException with code 512 unless the
 * credentials exist with a non-empty key id and encryption key.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class EnvironmentsConfig {

	@SerializedName("credentials")
	private ApiCredentials credentials;

	ApiCredentials getCredentials() {
		return credentials;
	}

	void validate() throws MppException {
		if (credentials == null || TextUtils.isEmpty(credentials.getApiKeyId())
				|| TextUtils.isEmpty(credentials.getEncryptionKey())) {
			throw new MppException("API credentials not found.", 512);
		}
	}
}
