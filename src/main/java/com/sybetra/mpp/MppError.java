/*
 * DefaultMppError implements this interface and is built from an MppErrorCode, alone or with an
 * extra message.
 */
package com.sybetra.mpp;

/**
 * An error reported by the library: its code, the code's name, a message, the backend trace id and
 * the Google Pay error code (0 when there is none).
 */
public interface MppError {

    String getMessage();

    int getCode();

    String getName();

    String getTraceId();

    int getGoogleApiErrorCode();
}
