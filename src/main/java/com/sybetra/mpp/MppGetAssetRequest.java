/*
 * Fetches one asset by id with a GET request and parses the JSON reply into GetAssetResponseData.
 * The media contents then go to the listener. No request body is sent, because null data is passed
 * to the base class.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

class MppGetAssetRequest extends TokenManageRequest<GetAssetResponseData> {

    private static final String logTag = MppGetAssetRequest.class.getSimpleName();
    private Gson gson;
    private String assetId;
    private MppGetAssetListener listener;

    MppGetAssetRequest(String assetId, Gson gson, MppGetAssetListener listener) {
        super(null, gson);
        this.assetId = assetId;
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    RequestCommand getRequestEntity() {
        return EndpointPaths.ASSET;
    }

    @Override
    MeaHttpMethod getHttpMethod() {
        return MeaHttpMethod.GET;
    }

    @Override
    String getUrl() {
        // For an asset id of abc, the URL is the endpoint URL followed by /abc. MppService rejects
        // an empty id before this request is built.
        return super.getUrl() + "/" + assetId;
    }

    @Override
    GetAssetResponseData parseReceivedResponseData(final ResponseData responseData) throws JsonSyntaxException {
        Logger.logDebug(logTag, "parseReceivedResponseData()");
        return super.parseJsonResponse(responseData.getData(), GetAssetResponseData.class, gson);
    }

    @Override
    void onResult(final MppResult<GetAssetResponseData, MppError> result) {
        Logger.logDebug(logTag, "onResponseFinished()");

        // A null result, or one with neither error nor data, is reported as success with null
        // contents.
        if (listener != null) {
            if (result != null) {
                // hasError is checked first, so any non-null error is reported as a failure even
                // when data is also present.
                if (result.hasError()) {
                    listener.onFailure(result.getError());
                } else if (result.getData() != null) {
                    listener.onSuccess(result.getData().getMediaContents());
                } else {
                    listener.onSuccess(null);
                }
            } else {
                listener.onSuccess(null);
            }
        } else {
            Logger.logWarning(logTag, "Listener is null.");
        }
    }
}
