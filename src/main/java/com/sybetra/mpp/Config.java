/*
 * Holds a client configuration that Gson maps from a JSON object with a "config" member and a
 * "hash" member, and checks that the two agree. verifyIntegrity hashes the config with SHA-256 and
 * compares the result to the stored hash, throwing MppException with code 512 on any disagreement.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Config {

    private static final String TAG = Config.class.getSimpleName();

    @SerializedName("config")
    private JsonElement configClientJson;

    @SerializedName("hash")
    private String hash;

    public JsonElement getConfigClientJson() {
        return configClientJson;
    }

    public String getHash() {
        return hash;
    }

    /* package */ void verifyIntegrity() throws MppException {
        // A missing config, or a missing or empty hash, fails with the same message and code as a
        // mismatch, so callers cannot tell them apart.
        if (TextUtils.isEmpty(hash) || configClientJson == null) {
            throw new MppException("Config integrity check failed", 512);
        }

        // The digest covers Gson's compact re-serialization of the parsed element, not the raw
        // input text, so the stored hash must be computed over that rendering.
        String computedHash = computeHash(configClientJson.toString());
        // The comparison is case-sensitive and toHexString emits lowercase, so an uppercase hex
        // hash never matches.
        if (!hash.equals(computedHash)) {
            Logger.logError(TAG, "Hash mismatch: config hash '%s', calculated '%s'", hash, computedHash);
            throw new MppException("Config integrity check failed", 512);
        }
    }

    private String computeHash(String jsonStr) throws MppException {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            return toHexString(messageDigest.digest(jsonStr.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new MppException(e.getMessage(), 510);
        }
    }

    private static String toHexString(final byte[] value) {
        StringBuilder result = new StringBuilder(value.length * 2);

        for (byte b : value) {
            // Masking with 0xFF turns the signed byte into 0–255; for example, byte -1 gives "ff"
            // instead of "ffffffff".
            final String tmp = Integer.toHexString(b & 0xFF);
            // Values below 16 give one digit, for example 0x0a gives "a", which becomes "0a", so
            // each byte adds exactly two characters and a SHA-256 digest gives 64.
            if (tmp.length() == 1) {
                result.append('0');
            }
            result.append(tmp);
        }

        return result.toString();
    }
}
