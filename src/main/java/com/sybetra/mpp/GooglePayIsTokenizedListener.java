/*
 * Receives whether the card is tokenized in Google Pay, or an MppError.
 */
package com.sybetra.mpp;

public interface GooglePayIsTokenizedListener extends CoreListener<MppError> {

    void onSuccess(Boolean isTokenized);
}
