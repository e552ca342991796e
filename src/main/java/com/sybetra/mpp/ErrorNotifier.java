/*
 * Routes failures to a CoreListener and does nothing when the listener is null. The code-based
 * methods build a DefaultMppError only when MppErrorCode.isErrorCode accepts the code, and
 * otherwise report nothing.
 */
package com.sybetra.mpp;

final class ErrorNotifier {

    static void notifyFailure(CoreListener listener, MppError error) {

        if (listener == null) {
            return;
        }

        if (error != null) {
            listener.onFailure(error);
        } else {
            // A null error still reaches the listener, as an internal error with a generic
            // message.
            listener.onFailure(new DefaultMppError(MppErrorCode.INTERNAL_ERROR, "Unknown error."));
        }
    }

    static void notifyErrorCode(CoreListener listener, int errorCode) {

        if (listener == null) {
            return;
        }

        if (MppErrorCode.isErrorCode(errorCode)) {
            notifyFailure(listener, new DefaultMppError(errorCode));
        }
    }

    static void notifyError(CoreListener listener, int errorCode, String message) {

        if (listener == null) {
            return;
        }

        if (MppErrorCode.isErrorCode(errorCode)) {
            notifyFailure(listener, new DefaultMppError(errorCode, message));
        }
    }

}
