// Stand-in for the Samsung Pay partner SDK, written for this project.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Status, wallet info and app screens of the in-memory Samsung Pay app.
 * Listeners are called synchronously, on the caller's thread.
 */
public class SamsungPay extends SpaySdk {
    /** Wallet identifiers: random, made once per process. */
    private static final Map<String, String> WALLET_INFO = Map.of(
            "walletDMId", UUID.randomUUID().toString(),
            "deviceId", UUID.randomUUID().toString(),
            "walletUserId", UUID.randomUUID().toString());

    private final Context context;

    public SamsungPay(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
        this.context = context;
    }

    public void getSamsungPayStatus(StatusListener listener) {
        listener.onSuccess(currentStatus(), statusData());
    }

    public void getWalletInfo(List<String> keys, StatusListener listener) {
        if (currentStatus() != SPAY_READY) {
            listener.onFail(ERROR_NOT_READY, statusData());
            return;
        }
        Bundle info = new Bundle();
        if (keys != null) {
            for (String key : keys) {
                if (WALLET_INFO.containsKey(key)) {
                    info.putString(key, WALLET_INFO.get(key));
                }
            }
        }
        listener.onSuccess(SPAY_READY, info);
    }

    public void activateSamsungPay() {
        openAppScreen("com.samsung.android.spay.stub.ACTIVATE");
    }

    public void goToUpdatePage() {
        openAppScreen("com.samsung.android.spay.stub.UPDATE");
    }

    /** Sets the app's status; errorReason is reported only with SPAY_NOT_READY (0 = none). */
    public static void setStatusForTest(int status, int errorReason) {
        setState(status, errorReason);
    }

    /** Back to a device without Samsung Pay, holding no cards. */
    public static void resetForTest() {
        setState(SPAY_NOT_SUPPORTED, 0);
        synchronized (CARDS) {
            CARDS.clear();
        }
    }

    private void openAppScreen(String action) {
        context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
