package com.sybetra.mpp;

/**
 * An exception that carries an MPP error.
 */
public class MppException extends MppErrorException {

    /**
     * Package-private, so only code in com.sybetra.mpp can create this exception.
     */
    MppException(final String pDetailErrorMessage, final int pDetailErrorCode) {
        super(pDetailErrorMessage, pDetailErrorCode);
    }


    /**
     * Returns mMppError, which is inherited from MppErrorException.
     */
    @Override
    public MppError getMppError() {
        return mMppError;
    }

}
