/*
 * Holds one shared RequestCommand per remote endpoint, each made of a path string and a boolean
 * flag that is false for every entry. Request classes receive one of these constants as their
 * endpoint and return it from getRequestEntity, so a new endpoint is added as a new constant here.
 */
package com.sybetra.mpp;

/**
 * Endpoint paths of the remote API.
 */
final class EndpointPaths {

	static final RequestCommand TOKEN_REQUESTORS = new RequestCommand("tokenization/tokenRequestors", false);
	/**
	 * Paths ending in WithSecret and WithEncryptedPan come in pairs. Which request data goes with
	 * each path is chosen by the caller, not by this class.
	 */
	static final RequestCommand TOKEN_REQUESTORS_WITH_SECRET = new RequestCommand("tokenization/tokenRequestorsWithSecret", false);
	static final RequestCommand TOKEN_REQUESTORS_WITH_ENCRYPTED_PAN = new RequestCommand("tokenization/tokenRequestorsWithEncryptedPan", false);
	static final RequestCommand RECEIPT_WITH_SECRET = new RequestCommand("tokenization/receipt/withSecret", false);
	static final RequestCommand RECEIPT_WITH_ENCRYPTED_PAN = new RequestCommand("tokenization/receipt/withEncryptedPan", false);
	/**
	 * Google Pay and Samsung Pay each have a check path and a plain path, each in a secret form
	 * and an encrypted-PAN form, which gives four constants per wallet.
	 */
	static final RequestCommand GOOGLE_PAY_CHECK_WITH_SECRET = new RequestCommand("tokenization/oem/googlepay/checkWithSecret", false);
	static final RequestCommand GOOGLE_PAY_CHECK_WITH_ENCRYPTED_PAN = new RequestCommand("tokenization/oem/googlepay/checkWithEncryptedPan", false);
	static final RequestCommand GOOGLE_PAY_WITH_SECRET = new RequestCommand("tokenization/oem/googlepay/withSecret", false);
	static final RequestCommand GOOGLE_PAY_WITH_ENCRYPTED_PAN = new RequestCommand("tokenization/oem/googlepay/withEncryptedPan", false);
	static final RequestCommand SAMSUNG_PAY_CHECK_WITH_SECRET = new RequestCommand("tokenization/oem/samsungpay/checkWithSecret", false);
	static final RequestCommand SAMSUNG_PAY_CHECK_WITH_ENCRYPTED_PAN = new RequestCommand("tokenization/oem/samsungpay/checkWithEncryptedPan", false);
	static final RequestCommand SAMSUNG_PAY_WITH_SECRET = new RequestCommand("tokenization/oem/samsungpay/withSecret", false);
	static final RequestCommand SAMSUNG_PAY_WITH_ENCRYPTED_PAN = new RequestCommand("tokenization/oem/samsungpay/withEncryptedPan", false);
	/**
	 * The only path outside the tokenization prefix.
	 */
	static final RequestCommand ASSET = new RequestCommand("asset", false);
}
