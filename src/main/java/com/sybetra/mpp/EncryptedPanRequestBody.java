/*
 * Request body that wraps the encrypted card data, key fingerprint, encrypted key and IV in one
 * EncryptedCardData, written under "encryptedPayload". The error this body validates to is the
 * error the request fails with.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

class EncryptedPanRequestBody extends MppRequestData<MppError> {

    @SerializedName("encryptedPayload")
    private EncryptedCardData payload;

    EncryptedPanRequestBody(String encryptedData, String publicKeyFingerprint,
            String encryptedKey, String iv) {
        // The arguments pass through in the constructor's own order: data, fingerprint, key, IV.
        this.payload = new EncryptedCardData(encryptedData, publicKeyFingerprint, encryptedKey, iv);
    }

    /**
     * A null payload fails with 505. Otherwise the outcome of EncryptedCardData.validate() is
     * returned unchanged.
     */
    @Override
    MppError validateParameters() {
        if (payload == null) {
            return new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "PAN payload is empty.");
        }

        return payload.validate();
    }
}
