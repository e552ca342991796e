/*
 * Sends an OEM tokenization data request to the endpoint held in its command, parses the JSON
 * reply into MppGetOemTokenizationDataResponseData, and passes the outcome to the listener. The
 * body and Gson go to the TokenManageRequest base. The same Gson instance is also kept here for
 * parsing.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

class GetOemTokenizationDataRequest extends TokenManageRequest<MppGetOemTokenizationDataResponseData> {

    private static final String logTag = GetOemTokenizationDataRequest.class.getSimpleName();
    private Gson gson;
    private MppGetOemTokenizationDataListener listener;
    private RequestCommand command;

    GetOemTokenizationDataRequest(RequestCommand command, MppRequestData<MppError> data, Gson gson,
                                  MppGetOemTokenizationDataListener listener) {
        super(data, gson);
        this.command = command;
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    RequestCommand getRequestEntity() {
        return command;
    }

    @Override
    MppGetOemTokenizationDataResponseData parseReceivedResponseData(final ResponseData responseData) throws JsonSyntaxException {
        Logger.logDebug(logTag, "parseReceivedResponseData()");
        return super.parseJsonResponse(responseData.getData(), MppGetOemTokenizationDataResponseData.class, gson);
    }

    @Override
    void onResult(final MppResult<MppGetOemTokenizationDataResponseData, MppError> result) {
        Logger.logDebug(logTag, "onResponseFinished()");

        // MppService passes a null listener in its blocking form, where the caller reads the
        // result from execute instead, so a null listener is only logged here.
        if (listener == null) {
            Logger.logWarning(logTag, "Listener is null.");
            return;
        }

        // An error wins over data. A result with neither an error nor data becomes an internal
        // error, and a missing result becomes a remote data error.
        if (result != null) {
            if (result.getError() != null) {
                listener.onFailure(result.getError());
            } else if (result.getData() != null) {
                MppGetOemTokenizationDataResponseData data = result.getData();
                listener.onSuccess(data.getOpaquePaymentCard(), data.getLastFourDigits(), data.getPaymentNetwork(), data.getBillingAddress(),
                                   data.getTokensIdList());
            } else {
                listener.onFailure(new DefaultMppError(MppErrorCode.INTERNAL_ERROR));
            }
        } else {
            listener.onFailure(new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR));
        }
    }
}
