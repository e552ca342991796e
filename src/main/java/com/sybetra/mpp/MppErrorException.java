/*
 * Abstract checked exception that wraps its message and code in a DefaultMppError, which
 * subclasses expose through getMppError.
 */
package com.sybetra.mpp;

abstract class MppErrorException extends Exception {

    protected final MppError mMppError;

    MppErrorException(String message, int errorCode) {
        super(message);

        this.mMppError = new DefaultMppError(errorCode, message);
    }

    abstract MppError getMppError();

}
