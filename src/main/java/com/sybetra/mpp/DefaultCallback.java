/*
 * Gives result callbacks an empty onCompleted, so subclasses need only handle the result.
 */
package com.sybetra.mpp;

abstract class DefaultCallback<R, E> implements CompletionCallback<MppResult<R, E>> {

    @Override
    public void onCompleted() {}
}
