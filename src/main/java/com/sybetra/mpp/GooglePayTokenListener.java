/*
 * Receives one GooglePayTokenInfo found in the wallet, or an MppError.
 */
package com.sybetra.mpp;

public interface GooglePayTokenListener extends CoreListener<MppError> {

    void onSuccess(GooglePayTokenInfo tokenInfo);
}
