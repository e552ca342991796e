/*
 * Generic get-and-set holder for a single value of type T.
 */
package com.sybetra.mpp;

interface ValueHolder<T> {

    void setValue(final T value);

    T getValue();
}
