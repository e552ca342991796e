/*
 * Carries the card parameters, display name, address and activity of one push request from the
 * wallet-id step to the hardware-id step.
 */
package com.sybetra.mpp;

import android.app.Activity;

import com.google.android.gms.tapandpay.issuer.UserAddress;

class PushCardWalletIdCallback implements WalletIdListener {
    final GooglePayWalletManager walletManager;
    final MppCardDataParameters parameters;
    final String displayName;
    final UserAddress address;
    final Activity activity;

    PushCardWalletIdCallback(GooglePayWalletManager walletManager, MppCardDataParameters parameters, String displayName, UserAddress address, Activity activity) {
        this.walletManager = walletManager;
        this.parameters = parameters;
        this.displayName = displayName;
        this.address = address;
        this.activity = activity;
    }

    @Override
    public void onWalletIdReceived(String walletId) {
        // walletId is null when fetching failed with an error other than 15002; it is passed on
        // unchanged.
        walletManager.walletClient.getStableHardwareId(new HardwareIdCallback(this, walletId));
    }
}
