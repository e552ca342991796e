/*
 * Static checks for NFC host card emulation support, the default payment service, the debuggable
 * flag and simulation.
 */
package com.sybetra.mpp;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;

final class NfcUtils {

    static boolean isDefaultPaymentService(final Context context, final ComponentName component) {

        // A device without an NFC adapter cannot have a default payment service, so the method
        // returns false.
        final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter != null) {
            return CardEmulation.getInstance(adapter).isDefaultServiceForCategory(component, "payment");
        }
        return false;
    }

    static boolean hasHceFeature(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    static boolean isDebuggable(final Context context) {
        // Reads the application's manifest flags, so the result reflects the debuggable build
        // setting.
        return (context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    static boolean isSimulated() {
        return false;
    }
}
