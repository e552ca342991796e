/*
 * Immutable MppError built from a numeric code plus an optional message, trace id and Google Pay
 * error code; the shorter constructors chain down, filling in null, null and 0 as defaults. The
 * name and base description come from MppErrorCode lookups on the code.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

class DefaultMppError implements MppError {

    private final int code;
    private final String message;
    private final String traceId;
    private final int googlePayErrorCode;

    DefaultMppError(final int code) {
        this(code, null);
    }

    DefaultMppError(final int code, final String message) {
        this(code, message, null);
    }

    DefaultMppError(final int code, final String message, final String traceId) {
        this(code, message, traceId, 0);
    }

    DefaultMppError(final int code, final String message, final String traceId, int gpayErrorCode) {
        this.code = code;
        this.message = message;
        this.traceId = traceId;
        this.googlePayErrorCode = gpayErrorCode;
    }

    @Override
    public String getMessage() {
        String description = MppErrorCode.getDescription(code);
        String result;

        // A non-empty message is appended to the code's description after a space, so description
        // D and message M give "D M"; an empty description gives just the message, and an empty
        // message gives just the description.
        if (!TextUtils.isEmpty(message)) {
            if (description.length() > 0) {
                result = description + " " + message;
            } else {
                result = message;
            }
        } else {
            result = description;
        }

        return result;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getName() {
        return MppErrorCode.getName(code);
    }

    @Override
    public String getTraceId() {
        return traceId;
    }

    @Override
    public int getGoogleApiErrorCode() {
        return googlePayErrorCode;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append("MppError[");
        out.append("\n\tcode: ").append(getName()).append("(").append(code).append(")");
        out.append("\n\tmessage: ").append(getMessage());
        out.append("\n\ttraceId: ").append(traceId);
        out.append("\n\tGoogle Pay error code: ").append(googlePayErrorCode);
        out.append("\n]");
        return out.toString();
    }

}
