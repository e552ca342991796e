/*
 * Called with no value when a token deletion succeeds; otherwise receives an MppError.
 */
package com.sybetra.mpp;

public interface GooglePayTokenDeleteListener extends CoreListener<MppError> {

    void onSuccess();
}
