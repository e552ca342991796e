package com.sybetra.mpp;

/**
 * Completion callback of an async operation.
 *
 * @param <T> Type of value associated with completion
 */
interface CompletionCallback<T> extends ValueHolder<T> {

    /**
     * Called when operation has been completed.
     */
    void onCompleted();

}
