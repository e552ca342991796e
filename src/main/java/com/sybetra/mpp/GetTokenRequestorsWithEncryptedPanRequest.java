/*
 * Fetches token requestors for an encrypted card number through the
 * TOKEN_REQUESTORS_WITH_ENCRYPTED_PAN endpoint. The reply's data string is parsed with the shared
 * Gson into a TokenRequestorList. onResult then gives the listener either the error or that list's
 * requestors. An encrypted part refused by EncryptedCardData's check stops the call before any
 * request is made.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The encrypted card fields are wrapped in an EncryptedPanRequestBody handed to the base request,
 * along with the shared Gson.
 */
class GetTokenRequestorsWithEncryptedPanRequest extends TokenManageRequest<TokenRequestorList> {

    private static final String TAG = GetTokenRequestorsWithEncryptedPanRequest.class.getSimpleName();
    private MppGetTokenRequestorsListener listener;
    private Gson gson;

    GetTokenRequestorsWithEncryptedPanRequest(String encryptedPanData, String publicKeyFingerprint,
        String encryptedKey, String iv, Gson gson,
        MppGetTokenRequestorsListener listener) {
        super(new EncryptedPanRequestBody(encryptedPanData, publicKeyFingerprint, encryptedKey, iv), gson);
        this.gson = gson;
        this.listener = listener;

    }

    @Override
    RequestCommand getRequestEntity() {
        return EndpointPaths.TOKEN_REQUESTORS_WITH_ENCRYPTED_PAN;
    }

    @Override
    TokenRequestorList parseReceivedResponseData(ResponseData task) throws JsonSyntaxException {
        Logger.logDebug(TAG, "parseReceivedResponseData()");
        return super.parseJsonResponse(task.getData(), TokenRequestorList.class, gson);
    }

    @Override
    void onResult(MppResult<TokenRequestorList, MppError> result) {
        Logger.logDebug(TAG, "onResponseFinished()");

        if (listener == null) {
            Logger.logWarning(TAG, "Listener is null.");
            // Without a listener, the result is dropped after this warning.
            return;
        }

        // The error is checked before the data, so an error wins even if data arrived too. A null
        // result and a result with neither error nor data both end as onSuccess(null).
        if (result == null) {
            listener.onSuccess(null);
        } else if (result.hasError()) {
            listener.onFailure(result.getError());
        } else if (result.getData() != null ){
            listener.onSuccess(result.getData().getTokenRequestors());
        } else {
            listener.onSuccess(null);
        }
    }
}
