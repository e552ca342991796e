/*
 * Receives the wallet's TokenInfo list on success, or an MppError on failure.
 */
package com.sybetra.mpp;

import com.google.android.gms.tapandpay.issuer.TokenInfo;

import java.util.List;

public interface GooglePayRegisteredTokensListener extends CoreListener<MppError> {

    void onSuccess(List<TokenInfo> tokens);
}
