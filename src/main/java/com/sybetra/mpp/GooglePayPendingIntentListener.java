/*
 * Receives the PendingIntent for viewing a Google Pay token, or an MppError.
 */
package com.sybetra.mpp;

import android.app.PendingIntent;

public interface GooglePayPendingIntentListener extends CoreListener<MppError> {

    void onSuccess(PendingIntent pendingIntent);
}
