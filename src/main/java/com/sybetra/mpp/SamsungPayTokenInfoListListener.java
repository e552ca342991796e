/*
 * Receives the list of Samsung Pay tokens on success, or an MppError.
 */
package com.sybetra.mpp;

import java.util.List;

public interface SamsungPayTokenInfoListListener extends CoreListener<MppError> {

    void onSuccess(List<SamsungPayTokenInfo> tokens);
}
