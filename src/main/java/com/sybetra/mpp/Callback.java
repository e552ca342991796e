/*
 * Receives an asynchronous result, or an error code that may be null.
 */
package com.sybetra.mpp;

interface Callback<T> {

    void onSuccess(T data);

    void onError(Integer errorCode);
}
