/*
 * Called with no value when tokenizing in Google Pay succeeds; otherwise receives an MppError.
 */
package com.sybetra.mpp;

public interface GooglePayTokenizeListener extends CoreListener<MppError> {

    void onSuccess();
}
