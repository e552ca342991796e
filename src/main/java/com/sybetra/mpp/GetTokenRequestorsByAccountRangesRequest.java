/*
 * The base request does the sending. This class names the TOKEN_REQUESTORS endpoint, parses the
 * reply's data string with the shared Gson into a TokenRequestorsValidator, and turns the finished
 * MppResult into at most one listener call. An empty or null range list never reaches the
 * endpoint, because the body's validation returns code 505 first.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * Looks up token requestors for consumer account ranges. The ranges are wrapped in an
 * AccountRangesRequestBody, which serves as the request data.
 */
class GetTokenRequestorsByAccountRangesRequest extends TokenManageRequest<TokenRequestorsValidator> {

    private static final String logTag = GetTokenRequestorsByAccountRangesRequest.class.getSimpleName();
    /**
     * Kept because parseJsonResponse needs a Gson; it is the same instance handed to super.
     */
    private Gson gson;
    private MppGetTokenRequestorsListener listener;

    GetTokenRequestorsByAccountRangesRequest(List<String> consumerAccountRanges, Gson gson, MppGetTokenRequestorsListener listener) {
        super(new AccountRangesRequestBody(consumerAccountRanges), gson);
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    RequestCommand getRequestEntity() {
        return EndpointPaths.TOKEN_REQUESTORS;
    }

    @Override
    TokenRequestorsValidator parseReceivedResponseData(final ResponseData responseData) throws JsonSyntaxException {
        Logger.logDebug(logTag, "parseReceivedResponseData()");
        // Only the data part of the reply is parsed, and malformed JSON leaves this method as
        // JsonSyntaxException.
        return super.parseJsonResponse(responseData.getData(), TokenRequestorsValidator.class, gson);
    }

    @Override
    void onResult(final MppResult<TokenRequestorsValidator, MppError> result) {
        Logger.logDebug(logTag, "onResponseFinished()");

        // An error or data result calls back and returns. A null result, or one with neither error
        // nor data, counts as success with null.
        if (listener != null) {
            if (result != null) {
                if (result.hasError()) {
                    listener.onFailure(result.getError());
                    return;
                } else if (result.getData() != null) {
                    // The listener gets the plain requestor list, never the validator wrapper.
                    listener.onSuccess(result.getData().getTokenRequestors());
                    return;
                }
                listener.onSuccess(null);
                return;
            } else {
                listener.onSuccess(null);
                return;
            }
        }
        // Reached only when there is no listener; the result is then dropped.
        Logger.logWarning(logTag, "Listener is null.");
    }
}
