/*
 * Receives one SamsungPayTokenInfo on success, or an MppError through onFailure.
 */
package com.sybetra.mpp;

public interface SamsungPayTokenListener extends CoreListener<MppError> {

    void onSuccess(SamsungPayTokenInfo tokenInfo);
}
