package com.sybetra.mpp;

import android.content.Context;
import android.os.Build;

final class PreconditionChecker {

    private static final String logTag = PreconditionChecker.class.getSimpleName();

    private PreconditionChecker() { // private constructor
    }

    /**
     * Generic precondition checks
     *
     * @param context context
     * @param listener listener
     * @return -1 if all generic checks pass, otherwise the error code of the failed check.
     */
    static int runGenericChecks(Context context, MppListener listener) {
        // The checks run in a fixed order and stop at the first failure. That code is both
        // reported to the listener and returned; -1 means every check passed.
        Logger.logDebug(logTag, "genericChecks()");

        if (!checkDebugSdkInReleaseApp(context)) {
            Logger.logError(logTag, "Debug SDK usage in Release app");
            reportPreconditionError(MppErrorCode.SDK_DEBUG_IN_APP_RELEASE_NOT_ALLOWED, listener);
            return MppErrorCode.SDK_DEBUG_IN_APP_RELEASE_NOT_ALLOWED;
        }
        if (!checkStoredVersion()) {
            reportPreconditionError(MppErrorCode.VERSION_ROLLBACK, listener);
            return MppErrorCode.VERSION_ROLLBACK;
        }
        if (!checkDebugger()) {
            reportPreconditionError(MppErrorCode.DEBUGGER_ATTACHED, listener);
            return MppErrorCode.DEBUGGER_ATTACHED;
        }
        if (!checkAndroidVersion()) {
            reportPreconditionError(MppErrorCode.OS_VERSION_NOT_SUPPORTED, listener);
            return MppErrorCode.OS_VERSION_NOT_SUPPORTED;
        }
        return -1;
    }

    /**
     * Debug SDK in App and release app check.
     *
     * @param context context
     * @return false if a debug SDK is used in a release app
     */
    private static boolean checkDebugSdkInReleaseApp(Context context) {
        Logger.logDebug(logTag, "checkDebugSDKinReleaseApp()");
        // Passes for a non-debug SDK build. A debug SDK build passes only when the app itself is
        // debuggable.
        return !DebugConfig.DEBUG || NfcUtils.isDebuggable(context);
    }

    /**
     * Check that context is not null.
     *
     * @param context is the application context
     * @return true is the input is not null
     */
    static boolean checkContext(Context context, CoreListener listener) throws IllegalArgumentException {
        // With no listener the failure cannot be reported, so it throws. Otherwise it reports 505
        // and returns false.
        if (context == null) {
            Logger.logDebug(logTag, "checkContext: FALSE");
            if (listener == null) {
                throw new IllegalArgumentException("Context is null.");
            }
            reportPreconditionError(MppErrorCode.INCORRECT_INPUT_DATA, listener);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check current android version. MPP SDK is only supported with Android version 5.0 or newer.
     *
     * @return true if android version is 5.0 or newer
     */
    private static boolean checkAndroidVersion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.logDebug(logTag, "checkAndroidVersion: FALSE");
            return false;
        }
        Logger.logDebug(logTag, "checkAndroidVersion: TRUE");
        return true;
    }

    /**
     * Compares the stored SDK version with the current one and stores the current one if it is missing or older.
     *
     * @return false if the stored version is newer than the current one
     */
    private static boolean checkStoredVersion() {
        // Needs MppPreferences initialized. A stored 0 means the value was never written, because
        // getInt defaults to 0. A missing or lower stored version is raised to 130 and passes. A
        // stored value above 130 fails the generic checks with 503.
        int storedVersion = MppPreferences.getInstance().getInt("VERSION");
        if (storedVersion == 0) {
            MppPreferences.getInstance().putInt("VERSION", 130);
            return true;
        } else {
            if (storedVersion == 130) {
                return true;
            } else {
                if (storedVersion < 130) {
                    MppPreferences.getInstance().putInt("VERSION", 130);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Debugger check.
     *
     * @return false if the check fails, true otherwise
     */
    static boolean checkDebugger() {
        // Fails whenever NfcUtils.isSimulated returns true; runGenericChecks reports that as 106.
        if (NfcUtils.isSimulated()) {
            Logger.logDebug(logTag, "checkDebugger: FALSE");
            return false;
        } else {
            Logger.logDebug(logTag, "checkDebugger: TRUE");
            return true;
        }
    }

    /**
     * Calls the precondition checker registered listener with error.
     *
     * @param errorCode error code
     */
    private static void reportPreconditionError(int errorCode, CoreListener listener) {
        Logger.logDebug(logTag, "Precondition checker error. errorCode= %s", errorCode);
        ErrorNotifier.notifyFailure(listener, new DefaultMppError(errorCode));
    }
}
