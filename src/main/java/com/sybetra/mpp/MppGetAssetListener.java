/*
 * Receives an asset's media contents with their data already decoded, or an MppError.
 */
package com.sybetra.mpp;

public interface MppGetAssetListener extends CoreListener<MppError> {

    void onSuccess(MppMediaContent[] mediaContents);
}
