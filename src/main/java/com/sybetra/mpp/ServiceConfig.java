/*
 * Gson model of the service section of the client configuration: environments, issuer name and
 * Samsung Pay service id.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

class ServiceConfig {

	@SerializedName("environments")
	private EnvironmentsConfig environments;

	@SerializedName("issuer_name")
	private String issuerName;

	@SerializedName("samsung_pay_service_id")
	private String samsungPayServiceId;

	String getSamsungPayServiceId() {
		return samsungPayServiceId;
	}

	/**
	 * Delegates to environments without a null check, so this throws NullPointerException when
	 * environments is missing. validateConfig must pass before this is called.
	 */
	ApiCredentials getCredentials() {
		return environments.getCredentials();
	}

	/**
	 * Fails with code 512 when environments is absent, then lets the environments config run its
	 * own checks.
	 */
	void validateConfig() throws MppException {
		if (environments == null) {
			throw new MppException("Environments config not found.", 512);
		}

		environments.validate();
	}
}
