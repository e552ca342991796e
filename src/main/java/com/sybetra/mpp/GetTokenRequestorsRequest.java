/*
 * Requests the token requestors for a list of cards. The cards go into a CardsRequestBody, which
 * is posted to the TOKEN_REQUESTORS_WITH_SECRET endpoint through TokenManageRequest. The response
 * data is parsed into TokenRequestorsResponse with the shared Gson. onResult then turns the final
 * MppResult into exactly one listener callback: onSuccess with a list or onFailure with the error.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/* package */ class GetTokenRequestorsRequest extends TokenManageRequest<TokenRequestorsResponse> {

    private static final String TAG = GetTokenRequestorsRequest.class.getSimpleName();

    private Gson gson;
    private MppGetTokenRequestorsListener listener;

    /* package */ GetTokenRequestorsRequest(final List<CardInfo> cardInfos,
                                            final Gson gson,
                                            final MppGetTokenRequestorsListener listener) {
        super(new CardsRequestBody(cardInfos), gson);
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    /* package */ RequestCommand getRequestEntity() {
        return EndpointPaths.TOKEN_REQUESTORS_WITH_SECRET;
    }

    @Override
    /* package */ TokenRequestorsResponse parseReceivedResponseData(final ResponseData responseData)
            throws JsonSyntaxException {
        Logger.logDebug(TAG, "parseReceivedResponseData()");

        // Only the data part of ResponseData is parsed here; a JsonSyntaxException is caught by
        // the base class and becomes a REMOTE_DATA_ERROR result.
        return super.parseJsonResponse(responseData.getData(),
                TokenRequestorsResponse.class, gson);
    }

    @Override
    /* package */ void onResult(final MppResult<TokenRequestorsResponse, MppError> result) {
        Logger.logDebug(TAG, "onResponseFinished()");

        if (listener != null) {
            // A null result comes from onResponse when there was no HTTP response; it is passed on
            // as success with a null list, as is a result with neither error nor data.
            if (result == null) {
                listener.onSuccess(null);
                return;
            } else if (result.hasError()) {
                listener.onFailure(result.getError());
                return;
            } else if (result.getData() != null) {
                // The base class sets data only after validate has passed, so this list is
                // non-null and every entry has an id, a type and a name.
                listener.onSuccess(result.getData().getTokenRequestors());
                return;
            }
            listener.onSuccess(null);
            return;
        }

        Logger.logWarning(TAG, "Listener is null.");
    }

}
