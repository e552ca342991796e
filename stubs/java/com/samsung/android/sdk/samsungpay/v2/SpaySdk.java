// Stand-in for the Samsung Pay partner SDK, written for this project.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.card.Card;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Shared constants and the process-wide state of the stand-in Samsung Pay app. */
public abstract class SpaySdk {
    public enum ServiceType { APP2APP }

    public enum Brand { AMERICANEXPRESS, MASTERCARD, VISA, DISCOVER, NONE }

    public static final int SPAY_NOT_SUPPORTED = 0;
    public static final int SPAY_NOT_READY = 1;
    public static final int SPAY_READY = 2;
    public static final int ERROR_NOT_READY = -2;
    public static final int ERROR_SPAY_SETUP_NOT_COMPLETED = -356;
    public static final int ERROR_SPAY_APP_NEED_TO_UPDATE = -357;
    public static final String EXTRA_ERROR_REASON = "errorReason";

    /** Cards held by the app, in the order they were added; guarded by itself. */
    protected static final List<Card> CARDS = new ArrayList<>();

    private static int status = SPAY_NOT_SUPPORTED;
    private static int errorReason;

    protected SpaySdk(Context context, PartnerInfo partnerInfo) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(partnerInfo, "partnerInfo");
    }

    static synchronized void setState(int newStatus, int newErrorReason) {
        status = newStatus;
        errorReason = newErrorReason;
    }

    protected static synchronized int currentStatus() {
        return status;
    }

    /** Bundle for callbacks: holds the not-ready reason when one was set, else empty. */
    protected static synchronized Bundle statusData() {
        Bundle data = new Bundle();
        if (status == SPAY_NOT_READY && errorReason != 0) {
            data.putInt(EXTRA_ERROR_REASON, errorReason);
        }
        return data;
    }
}
