/*
 * Receives the push account receipt and the push methods offered with it, or an MppError.
 */
package com.sybetra.mpp;

import java.util.List;

public interface MppGetTokenizationReceiptListener extends CoreListener<MppError> {

    void onSuccess(String pushAccountReceipt, List<MppAvailablePushMethod> availablePushMethods);
}
