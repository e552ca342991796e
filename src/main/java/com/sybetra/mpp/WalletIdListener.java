/*
 * Receives the active wallet id, or null when it could not be fetched.
 */
package com.sybetra.mpp;

interface WalletIdListener {
    void onWalletIdReceived(String walletId);
}
