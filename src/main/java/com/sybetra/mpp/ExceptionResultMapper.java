/*
 * Turns a networking or TLS exception into a result object of type T. fromException takes the
 * exception's message, or an empty string when the exception is null, and hands it with a mapped
 * NetworkErrorType to the subclass's create method. The subclass decides what T is; the mapping
 * table is shared by all subclasses.
 */
package com.sybetra.mpp;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLHandshakeException;

abstract class ExceptionResultMapper<T> implements ExceptionMapper<T> {
    private static final String TAG = ExceptionResultMapper.class.getSimpleName();



    /**
     * A null exception yields INTERNAL_ERROR with an empty message. A non-null exception whose
     * getMessage() returns null passes null on to create.
     */
    @Override
    public T fromException(final Exception e) {
        final String errorMessage = (e != null) ? e.getMessage() : "";
        return create(mapErrorType(e), errorMessage);
    }



    /**
     * Subclasses build their result from the mapped type and the raw message; errorMessage may be
     * empty or null.
     */
    abstract T create(NetworkErrorType errorType, String errorMessage);



    /**
     * Maps an exception to {@link NetworkErrorType}.
     *
     * @param wrappedException exception to be mapped into an error type
     * @return mapped error type
     */
    private NetworkErrorType mapErrorType(final Exception wrappedException) {
        if (null != wrappedException) {
            Logger.logDebug(TAG, "Wrapped exception class name: %s",
                    wrappedException.getClass().getSimpleName());

            // The order of the checks matters. ConnectException and NoRouteToHostException both
            // extend SocketException, so they must be tested before the SocketException branch or
            // they would lose their own mapping.
            if (wrappedException instanceof UnknownHostException) {
                return NetworkErrorType.UNKNOWN_HOST;
            } else if (wrappedException instanceof SocketTimeoutException) {
                return NetworkErrorType.NETWORK_TIMEOUT;
            } else if (wrappedException instanceof ConnectException) {
                // The message check ignores case. A ConnectException("Network is unreachable")
                // maps to NO_NETWORK_CONNECTION, while a ConnectException("Connection refused") or
                // one with a null message maps to GENERIC_NETWORK_PROBLEM.
                if (wrappedException.getMessage() != null
                        && wrappedException.getMessage().toLowerCase().contains("network is unreachable")) {
                    return NetworkErrorType.NO_NETWORK_CONNECTION;
                }
                return NetworkErrorType.GENERIC_NETWORK_PROBLEM;
            } else if (wrappedException instanceof NoRouteToHostException) {
                return NetworkErrorType.GENERIC_NETWORK_PROBLEM;
            } else if (wrappedException instanceof SocketException) {
                return NetworkErrorType.GENERIC_NETWORK_PROBLEM;
            } else if (wrappedException instanceof SSLHandshakeException) {
                return NetworkErrorType.SSL_HANDSHAKE_FAILED;
            } else if (wrappedException instanceof KeyManagementException) {
                return NetworkErrorType.SSL_KEY_MANAGEMENT_ERROR;
            } else if (wrappedException instanceof NoSuchAlgorithmException) {
                return NetworkErrorType.SSL_NO_SUCH_ALGORITHM;
            }
        }

        // Reached for null input and for any exception type not listed above, such as a plain
        // IOException.
        return NetworkErrorType.INTERNAL_ERROR;
    }
}
