/*
 * Forwards calls to Google Pay's TapAndPayClient and gets a client from the stored context on
 * every call. Activity-based methods only start a flow and log the request code. Query methods
 * attach a completion listener that passes the task result to a Callback. On failure they pass the
 * ApiException status code instead, which is null for any other kind of failure.
 */
package com.sybetra.mpp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tapandpay.TapAndPay;
import com.google.android.gms.tapandpay.TapAndPayClient;
import com.google.android.gms.tapandpay.issuer.IsTokenizedRequest;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tapandpay.issuer.ViewTokenRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

/**
 *  Wrapper class for the {@link TapAndPayClient}
 **/
class TapAndPayWrapper {

    private static final String TAG = TapAndPayWrapper.class.getSimpleName();

    /**
     * The only state; no client is cached, so each call asks TapAndPay.getClient for one.
     */
    private final Context context;

    TapAndPayWrapper(Context context) {
        this.context = context;
    }

    void createWallet(Activity activity, int requestCode) {
        Logger.logDebug(TAG, "createWallet(%d)", requestCode);

        // Nothing comes back to this class; requestCode is passed through unchanged.
        getTapAndPayClient().createWallet(activity, requestCode);
    }

    void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
        Logger.logDebug(TAG, "pushTokenize(%d)", requestCode);

        // The request object is built by the caller and forwarded as is.
        getTapAndPayClient().pushTokenize(activity, request, requestCode);
    }

    void tokenize(Activity activity, String encryptedData, int keyType, String secondaryKey,
                   int tokenType, int requestCode) {
        Logger.logDebug(TAG, "tokenize(%d)", requestCode);

        // keyType, secondaryKey and tokenType are forwarded unchanged; only the request code is
        // logged, so encryptedData does not appear in the log.
        getTapAndPayClient().tokenize(activity, encryptedData, keyType, secondaryKey, tokenType, requestCode);
    }

    void getActiveWalletId(Callback<String> callback) {
        Logger.logDebug(TAG, "getActiveWalletId()");

        getTapAndPayClient().getActiveWalletId()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        Logger.logDebug(TAG, "getActiveWalletId(): onComplete()");

                        // Success needs a non-null result too; a successful task with a null
                        // result goes to onError with a null code, since no exception is attached.
                        if (task.isSuccessful() && task.getResult() != null) {
                            // Listeners added without an executor run on the main thread, so
                            // callbacks arrive there.
                            callback.onSuccess(task.getResult());
                        } else {
                            callback.onError(extractStatusCode(task));
                        }
                    }
                });
    }

    void getStableHardwareId(Callback<String> callback) {
        Logger.logDebug(TAG, "getStableHardwareId()");

        getTapAndPayClient().getStableHardwareId()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // The hardware id itself is logged when the task succeeded, null
                        // otherwise.
                        Logger.logDebug(TAG, "getStableHardwareId(): onComplete() %s",
                                task.isSuccessful() ? task.getResult() : null);

                        if (task.isSuccessful() && task.getResult() != null) {
                            callback.onSuccess(task.getResult());
                        } else {
                            callback.onError(extractStatusCode(task));
                        }
                    }
                });
    }

    void getTokenStatus(int tokenServiceProvider, String tokenReferenceId,
                         Callback<TokenStatus> callback) {
        Logger.logDebug(TAG, "getTokenStatus(%d, %s)", tokenServiceProvider, tokenReferenceId);

        getTapAndPayClient().getTokenStatus(tokenServiceProvider, tokenReferenceId)
                .addOnCompleteListener(new OnCompleteListener<TokenStatus>() {
                    @Override
                    public void onComplete(Task<TokenStatus> task) {
                        Logger.logDebug(TAG, "getTokenStatus(): onComplete()");

                        // Same rule as getActiveWalletId: a null status counts as an error.
                        if (task.isSuccessful() && task.getResult() != null) {
                            callback.onSuccess(task.getResult());
                        } else {
                            callback.onError(extractStatusCode(task));
                        }
                    }
                });
    }

    void listTokens(Callback<List<TokenInfo>> callback) {
        Logger.logDebug(TAG, "listTokens()");

        getTapAndPayClient().listTokens()
                .addOnCompleteListener(new OnCompleteListener<List<TokenInfo>>() {
                    @Override
                    public void onComplete(Task<List<TokenInfo>> task) {
                        Logger.logDebug(TAG, "listTokens(): onComplete()");

                        // Unlike the getters above, there is no null check: any successful result,
                        // even null or empty, goes to onSuccess.
                        if (task.isSuccessful()) {
                            callback.onSuccess(task.getResult());
                        } else {
                            callback.onError(extractStatusCode(task));
                        }
                    }
                });
    }

    void isTokenized(IsTokenizedRequest request, Callback<Boolean> callback) {
        Logger.logDebug(TAG, "isTokenized()");

        getTapAndPayClient().isTokenized(request)
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        Logger.logDebug(TAG, "isTokenized(): onComplete()");

                        // The Boolean is passed on without a null check.
                        if (task.isSuccessful()) {
                            callback.onSuccess(task.getResult());
                        } else {
                            callback.onError(extractStatusCode(task));
                        }
                    }
                });
    }

    void viewToken(ViewTokenRequest request, Callback<PendingIntent> callback) {
        Logger.logDebug(TAG, "viewToken()");

        getTapAndPayClient().viewToken(request)
                .addOnCompleteListener(new OnCompleteListener<PendingIntent>() {
                    @Override
                    public void onComplete(Task<PendingIntent> task) {
                        Logger.logDebug(TAG, "viewToken(): onComplete()");

                        // The PendingIntent is passed on unchecked; launching it is left to the
                        // callback.
                        if (task.isSuccessful()) {
                            callback.onSuccess(task.getResult());
                        } else {
                            callback.onError(extractStatusCode(task));
                        }
                    }
                });
    }

    void requestDeleteToken(Activity activity, String tokenServiceProviderTokenId,
                             int issuerTokenIdType, int requestCode) {
        // The token id is written to the debug log along with the two ints.
        Logger.logDebug(TAG, "requestDeleteToken(%s, %d, %d)",
                tokenServiceProviderTokenId, issuerTokenIdType, requestCode);

        // Like createWallet, starts a flow and returns nothing; the ids and requestCode are passed
        // through unchanged.
        getTapAndPayClient().requestDeleteToken(activity, tokenServiceProviderTokenId,
                issuerTokenIdType, requestCode);
    }

    void requestSelectToken(Activity activity, String tokenReferenceId, int tokenServiceProvider,
                             int requestCode) {
        Logger.logDebug(TAG, "requestSelectToken(%s, %d, %d)",
                tokenReferenceId, tokenServiceProvider, requestCode);

        // Same pass-through pattern, for selecting a token.
        getTapAndPayClient().requestSelectToken(activity, tokenReferenceId, tokenServiceProvider,
                requestCode);
    }

    void registerDataChangedListener(TapAndPay.DataChangedListener listener) {
        Logger.logDebug(TAG, "registerDataChangedListener()");

        // Registration and removal each obtain a client separately through getTapAndPayClient,
        // with the listener object passed through.
        getTapAndPayClient().registerDataChangedListener(listener);
    }

    void removeDataChangedListener(TapAndPay.DataChangedListener listener) {
        Logger.logDebug(TAG, "removeDataChangedListener()");

        getTapAndPayClient().removeDataChangedListener(listener);
    }

    private TapAndPayClient getTapAndPayClient() {
        // Called on every operation; the returned client is not kept.
        return TapAndPay.getClient(context);
    }

    // Extracts the status code that was possibly attached to the exception stored in the task.
    // If no status code was found then null is returned
    private static Integer extractStatusCode(Task<?> task) {
        final Exception exception = task.getException();

        // Only ApiException carries a status code: a cancelled task has no exception and a plain
        // RuntimeException has no code, so both give null.
        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            return apiException.getStatusCode();
        }

        return null;
    }

}
