/*
 * Gson-mapped holder for the four parts of an encrypted card payload, whose validate method
 * reports the first part that is missing.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class EncryptedCardData {

    @SerializedName("encryptedData")
    private String encryptedData;
    @SerializedName("publicKeyFingerprint")
    private String publicKeyFingerprint;
    @SerializedName("encryptedKey")
    private String encryptedKey;
    @SerializedName("iv")
    private String iv;

    EncryptedCardData(final String encryptedData, final String publicKeyFingerprint, final String encryptedKey, final String iv) {
        this.encryptedData = encryptedData;
        this.publicKeyFingerprint = publicKeyFingerprint;
        this.encryptedKey = encryptedKey;
        this.iv = iv;
    }

    /**
     * Checks data, fingerprint, key and IV in that order and returns an INCORRECT_INPUT_DATA error
     * for the first null or empty one, or null when all are present. For example, an object with
     * only iv empty yields "Initial vector is empty."
     */
    MppError validate() {
        if (TextUtils.isEmpty(encryptedData)) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Encrypted card data is empty.");
        } else if (TextUtils.isEmpty(publicKeyFingerprint)) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Public key fingerprint is empty.");
        } else if (TextUtils.isEmpty(encryptedKey)) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Encrypted key is empty.");
        } else if (TextUtils.isEmpty(iv)) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Initial vector is empty.");
        }
        return null;
    }
}
