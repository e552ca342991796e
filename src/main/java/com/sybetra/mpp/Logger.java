/*
 * Writes SDK messages to Android's log under tags prefixed with "MPP-SDK:". The error entry points
 * all funnel into logErrorDetails, which joins an optional error code, the formatted message and
 * exception details into one entry. Warning, debug and verbose format a message and log it
 * directly, debug in chunks.
 */
package com.sybetra.mpp;

import android.text.TextUtils;
import android.util.Log;

import java.util.IllegalFormatConversionException;
import java.util.MissingFormatArgumentException;
import java.util.UnknownFormatConversionException;

final class Logger {

    private static final String TAG = Logger.class.getSimpleName();

    private Logger() {
        // intentionally empty
    }

    static void logException(String tag, Throwable throwable) {
        logExceptionMessage(tag, throwable, null);
    }

    static void logError(String tag, String message, Object... formatArgs) {
        logErrorDetails(tag, null, null, message, formatArgs);
    }

    static void logErrorCode(String tag, int errorCode,
                             String message, Object... formatArgs) {
        logErrorDetails(tag, errorCode, null, message, formatArgs);
    }

    static void logExceptionMessage(String tag, Throwable throwable,
                                    String message, Object... formatArgs) {
        logErrorDetails(tag, null, throwable, message, formatArgs);
    }

    static void logErrorDetails(String tag, Integer errorCode, Throwable throwable,
                                String message, Object... formatArgs) {
        String compoundMessage = "";

        // The code is added only when MppErrorCode.isErrorCode accepts it, starting on a new line.
        if (errorCode != null && MppErrorCode.isErrorCode(errorCode)) {
            compoundMessage = "\nCode: " + errorCode + " ";
        }

        if (!TextUtils.isEmpty(message)) {
            compoundMessage += formatMessage(message, formatArgs);
        }

        if (throwable != null) {

            // MppErrorException reports its MppError code and message rather than the exception's
            // own message.
            if (throwable instanceof MppErrorException) {
                MppErrorException mppException = (MppErrorException) throwable;
                compoundMessage += "\nException code: " + mppException.getMppError().getCode() +
                        " message: " + mppException.getMppError().getMessage();
            } else {
                compoundMessage += "\nException: " + throwable.getMessage();
            }

            // Also log stack trace
            String stackTrace = Log.getStackTraceString(throwable);
            // The stack trace is appended only when Log.getStackTraceString returns text.
            if (!TextUtils.isEmpty(stackTrace)) {
                compoundMessage += "\nStackTrace:" + stackTrace;
            }
        }

        // Nothing is logged when every part is empty, e.g. logError with a null message.
        if (!TextUtils.isEmpty(compoundMessage)) {
            android.util.Log.e(tagFor(tag), compoundMessage);
        }
    }

    static void logWarning(String tag, String message, Object... formatArgs) {
        String compoundMessage = formatMessage(message, formatArgs);
        android.util.Log.w(tagFor(tag), compoundMessage);
    }

    static void logDebug(String tag, String message, Object... formatArgs) {
        String debugMessage = formatMessage(message, formatArgs);

        // sub divide long strings into pieces
        int interval = 2000;

        // Splits into 2000-character pieces; a 4500-character message is logged as 0–2000,
        // 2000–4000 and 4000–4500.
        for (int ii = 0; ii <= (debugMessage.length() / interval); ii++) {
            int beginIndex = ii * interval;
            int endIndex = (ii + 1) * interval;

            if (endIndex > debugMessage.length()) {
                endIndex = debugMessage.length();
            }

            android.util.Log.d(tagFor(tag), debugMessage.substring(beginIndex, endIndex));
        }
    }

    static void logVerbose(String tag, String message, Object... formatArgs) {
        String compoundMessage = formatMessage(message, formatArgs);
        android.util.Log.v(tagFor(tag), compoundMessage);
    }

    private static String tagFor(String tag) {
        // Applies the prefix to caller tags; formatMessage's own error log uses the bare Logger
        // tag.
        return "MPP-SDK:" + tag;
    }

    private static String formatMessage(String message, Object... formatArgs) {

        try {
            // A null message formats to an empty string instead of throwing.
            if (message == null) {
                return "";
            }

            // Without arguments the message is returned as is, so a literal percent sign in plain
            // text is never treated as a format specifier.
            if (formatArgs == null || formatArgs.length == 0) {
                return message;
            }

            return String.format(message, formatArgs);
        } catch (UnknownFormatConversionException
                | IllegalFormatConversionException
                | MissingFormatArgumentException e) {
            // A bad format string logs its own error under Logger's tag and returns that text,
            // which the caller then logs in place of the message.
            String exceptionMessage = String.format(
                    "Failed to format log message exception: %s.", e.getMessage());
            android.util.Log.e(TAG, exceptionMessage, e);
            return exceptionMessage;
        }
    }

}
