/*
 * Base for token-management API calls: each request is a POST to the configured base URL plus the
 * subclass's endpoint command, and the HTTP reply is turned into an MppResult. onResponse reads
 * the trace id header, parses the body into ResponseData and maps remote errors, then has the
 * subclass parse the data and validates it. Parse failures become REMOTE_DATA_ERROR results tagged
 * with the trace id. Subclasses supply getRequestEntity and parseReceivedResponseData, and their
 * parsed type must implement Validatable.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/* package */ abstract class TokenManageRequest<R> extends ApiRequest<R, MppError> {

    private static final String TAG = TokenManageRequest.class.getSimpleName();
    private static final String TRACE_ID_HEADER_NAME = "Mea-Trace-Id";

    /**
     * Static, so every instance shares the Gson passed by the most recent constructor call, and
     * onResponse parses with it.
     */
    private static Gson gson;

    /* package */ TokenManageRequest(MppRequestData<MppError> request, final Gson gson) {
        super(request, new RequestBuilder(),
                new HttpURLConnectionParser(),
                new NetworkErrorMapper(),
                gson);
        TokenManageRequest.gson = gson;
    }

    @Override
    /* package */ MeaHttpMethod getHttpMethod() {
        return MeaHttpMethod.POST;
    }

    @Override
    /* package */ String getUrl() {
        String baseUrl = getBaseUrl();
        // Falls back to a fixed default when no client config is available; with command c, the
        // URL becomes base/c.
        baseUrl = baseUrl != null ? baseUrl : "https://mpp.payments.example/mpp/tokenmanage/v1";

        return baseUrl + "/" + getRequestEntity().getCommand();
    }

    /* package */ String getBaseUrl() {
        try {
            return ConfigLoader.getClientConfig().getMppConfig().getServerConfig().getBaseUrl();
        } catch (MppException ex) {
            return null;
        }
    }

    @Override
    /* package */ MppResult<R, MppError> onResponse(final HttpResponse response) {
        Logger.logDebug(TAG, "onResponseReceived()");
        if (response != null) {
            final Map<String, List<String>> headers = response.getHeaders();
            final String traceId = getTraceId(headers);
            // A 204 or 205 reply has no body to parse: the result holds neither error nor data.
            if (response.getBody() == null) {
                return new MppResult<R, MppError>();
            }

            try {
                final ResponseData mappedResponse = super.parseByteResponse(response.getBody(), ResponseData.class, gson);
                // The trace id is stored on the parsed data so that later parse errors in
                // handleResponseData can still report it.
                mappedResponse.setRequestId(traceId);

                // Errors reported by the server are wrapped with the trace id and skip the
                // subclass parsing.
                if (mappedResponse.hasError()) {
                    return new MppResult<R, MppError>().setError(
                            MppErrorParser.wrapRemoteError(mappedResponse.getError(), traceId));
                }

                return handleResponseData(mappedResponse);
            } catch (JsonSyntaxException | IOException ex) {
                Logger.logException(TAG, ex);
                return new MppResult<R, MppError>()
                        .setError(new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                                "Failed to process received remote response. " + ex.getCause(),
                                traceId));
            }
        }

        Logger.logDebug(TAG, "onResponseReceived(): Response is null.");

        // A null result means there was no HTTP response; GetTokenRequestorsRequest.onResult
        // treats it as a success with no list.
        return null;
    }

    private MppResult<R, MppError> handleResponseData(final ResponseData response) {
        Logger.logDebug(TAG, "onResponseDataReceived()");
        try {
            final R parsedData = parseReceivedResponseData(response);
            // The cast requires R to implement Validatable, and a non-null error from validate
            // replaces the data, so only validated data reaches setData.
            final MppError error = ((Validatable) parsedData).validate();

            if (error != null) {
                return new MppResult<R, MppError>().setError(error);
            }

            return new MppResult<R, MppError>().setData(parsedData);
        } catch (JsonSyntaxException ex) {
            Logger.logException(TAG, ex);
            return new MppResult<R, MppError>()
                    .setError(new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR,
                            "Failed to parse received response data. " + ex.getMessage(),
                            response.getRequestId()));
        }
    }

    /* package */ abstract R parseReceivedResponseData(final ResponseData responseData);

    /**
     * Only the first value of the trace header is used; absent headers, a missing header or an
     * empty value list all give null.
     */
    protected String getTraceId(final Map<String, List<String>> headers) {
        String traceId = null;
        if (headers != null) {
            List<String> traceIdHeader = headers.get(TRACE_ID_HEADER_NAME);
            if (traceIdHeader != null && traceIdHeader.size() > 0) {
                traceId = traceIdHeader.get(0);
            }
        }

        Logger.logDebug(TAG, "getTraceId(): traceId= %s", traceId);

        return traceId;
    }
}
