// Stand-in for Google's tap-and-pay library, written for this project.
package com.google.android.gms.tapandpay;

import android.content.Context;

/** Entry point: clients, the data-changed callback and the token states. */
public final class TapAndPay {

    public static final int TOKEN_STATE_UNTOKENIZED = 1;
    public static final int TOKEN_STATE_PENDING = 2;
    public static final int TOKEN_STATE_NEEDS_IDENTITY_VERIFICATION = 3;
    public static final int TOKEN_STATE_SUSPENDED = 4;
    public static final int TOKEN_STATE_ACTIVE = 5;
    public static final int TOKEN_STATE_FELICA_PENDING_PROVISIONING = 6;

    private TapAndPay() {
    }

    /** Told after each change to the wallet or its tokens. */
    public interface DataChangedListener {
        void onDataChanged();
    }

    /** A client on the process-wide in-memory wallet. */
    public static TapAndPayClient getClient(Context context) {
        return new TapAndPayClient(context);
    }

    /** Test hook: drops the wallet, its tokens and all listeners (the hardware id stays). */
    public static void resetWallet() {
        TapAndPayClient.reset();
    }
}
