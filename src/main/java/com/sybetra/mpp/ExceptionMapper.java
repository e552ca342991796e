package com.sybetra.mpp;

/**
 * Turns a thrown exception into a value of type T.
 */
interface ExceptionMapper<T> {

    /**
     * Maps exception to result
     */
    T fromException(final Exception networkException);
}
