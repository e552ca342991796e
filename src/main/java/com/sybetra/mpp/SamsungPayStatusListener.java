/*
 * Receives the current SamsungPayStatus on success, or an MppError on failure.
 */
package com.sybetra.mpp;

public interface SamsungPayStatusListener extends CoreListener<MppError> {

    void onSuccess(SamsungPayStatus status);
}
