/*
 * Called with no value when a token selection succeeds; failures bring an MppError.
 */
package com.sybetra.mpp;

public interface GooglePayTokenSelectListener extends CoreListener<MppError> {

    void onSuccess();
}
