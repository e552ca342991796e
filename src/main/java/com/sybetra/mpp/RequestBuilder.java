/*
 * Builds the authentication headers for a request: a fresh random trace id, the configured API key
 * id, and a secret made by AES-encrypting the trace id and key id with the configured hex key.
 * Because each call makes a new trace id and binds it into the secret, every getHeaders call
 * yields a different secret. The three headers therefore belong together and should not be mixed
 * across calls.
 */
package com.sybetra.mpp;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class RequestBuilder implements ParamsProvider {

	private static final String TAG = RequestBuilder.class.getSimpleName();

	/**
	 * A single IV object, built once from a fixed hex string and reused for every encryption.
	 */
	private static final IvParameterSpec IV = new IvParameterSpec(Encoder.fromHex("00000000000000000000000000000000"));

	@Override
	public Map<String, String> getHeaders() throws GeneralSecurityException, MppException {
		String traceId = UUID.randomUUID().toString();

		// Credentials are read from the client configuration at call time instead of being stored
		// in this builder.
		ApiCredentials credentials = ConfigLoader.getClientConfig().getServiceConfig().getCredentials();

		byte[] dataToEncrypt = createDataToEncrypt(traceId, credentials.getApiKeyId());
		String encryptedSecret = encrypt(dataToEncrypt, credentials.getEncryptionKey(), IV);

		Map<String, String> headers = new HashMap<>();
		headers.put("Mea-Trace-Id", traceId);
		headers.put("Mea-Api-Key-Id", credentials.getApiKeyId());
		headers.put("Mea-Secret", encryptedSecret);

		return headers;
	}

	byte[] createDataToEncrypt(String traceId, String apiKeyId) {
		// The plaintext is the trace id and key id joined by #, that is, a 36-character UUID
		// string, then #, then the key id, encoded as UTF-8.
		String data = traceId + "#" + apiKeyId;

		Logger.logDebug(TAG, "createDataToEncrypt(): data= %s", data);

		return data.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The hex key decodes straight to the AES key bytes, so 32 hex characters give a 16-byte key
	 * and 64 give a 32-byte key. PKCS5 padding rounds the output up to whole 16-byte blocks, so a
	 * 40-byte plaintext becomes 48 bytes, returned as 96 uppercase hex characters.
	 */
	String encrypt(byte[] data, String hexKey, IvParameterSpec ivParameterSpec) throws
			NoSuchPaddingException,
			NoSuchAlgorithmException,
			InvalidKeyException,
			BadPaddingException,
			IllegalBlockSizeException,
			InvalidAlgorithmParameterException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		SecretKeySpec secretKeySpec = new SecretKeySpec(Encoder.fromHex(hexKey), "AES");
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
		byte[] encrypted = cipher.doFinal(data);

		return Encoder.toHex(encrypted);
	}
}
