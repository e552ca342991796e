/*
 * Turns a network error type and message into an MppError. Five types map to the error code of the
 * same name, while the two SSL setup failures and INTERNAL_ERROR all become INTERNAL_ERROR. The
 * message is kept as given.
 */
package com.sybetra.mpp;

class NetworkErrorMapper extends ExceptionResultMapper<MppError> {

    @Override
    public MppError create(final NetworkErrorType errorType, final String errorMessage) {

        switch (errorType) {
            case UNKNOWN_HOST:
                return new DefaultMppError(MppErrorCode.UNKNOWN_HOST, errorMessage);
            case NETWORK_TIMEOUT:
                return new DefaultMppError(MppErrorCode.NETWORK_TIMEOUT, errorMessage);
            case NO_NETWORK_CONNECTION:
                return new DefaultMppError(MppErrorCode.NO_NETWORK_CONNECTION, errorMessage);
            case GENERIC_NETWORK_PROBLEM:
                return new DefaultMppError(MppErrorCode.GENERIC_NETWORK_PROBLEM, errorMessage);
            case SSL_HANDSHAKE_FAILED:
                return new DefaultMppError(MppErrorCode.SSL_HANDSHAKE_FAILED, errorMessage);
            case SSL_NO_SUCH_ALGORITHM:
            case SSL_KEY_MANAGEMENT_ERROR:
            case INTERNAL_ERROR:
                return new DefaultMppError(MppErrorCode.INTERNAL_ERROR, errorMessage);
            // Any other type yields null, so no error object is produced for it.
            default:
                return null;
        }
    }
}
