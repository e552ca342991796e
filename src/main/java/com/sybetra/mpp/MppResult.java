/*
 * Pairs parsed data with an error. The setters return this so they can be chained, and callers
 * check hasError, which means a non-null error, before they read the data.
 */
package com.sybetra.mpp;

class MppResult<D, E> {

    private D data;
    private E error;

    MppResult<D, E> setData(D data) {
        this.data = data;
        return this;
    }

    MppResult<D, E> setError(E error) {
        this.error = error;
        return this;
    }

    D getData() {
        return data;
    }

    E getError() {
        return error;
    }

    boolean hasError() {
        return error != null;
    }
}
