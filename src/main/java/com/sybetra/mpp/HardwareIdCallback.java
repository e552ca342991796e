/*
 * Second step of pushing a card: receives the stable hardware id and forwards it, together with
 * the wallet id and the card details held by the wallet-id callback, to the manager's OEM
 * tokenization data request. A failure goes to the push listener as a hardware id error.
 */
package com.sybetra.mpp;

final class HardwareIdCallback implements Callback<String> {
    final PushCardWalletIdCallback walletIdCallback;
    final String walletId;
    HardwareIdCallback(PushCardWalletIdCallback walletIdCallback, String walletId) {
        this.walletIdCallback = walletIdCallback;
        this.walletId = walletId;
    }

    @Override
    public void onSuccess(String hardwareId) {
        Logger.logDebug(GooglePayWalletManager.logTag, "getStableHardwareId(): onSuccess()");

        // The listener is read from the manager only at this moment, so it is whichever push
        // listener the manager holds now.
        walletIdCallback.walletManager.requestOemDataForPush(walletIdCallback.parameters, walletIdCallback.displayName, walletIdCallback.address, walletIdCallback.activity, walletId, hardwareId, walletIdCallback.walletManager.pushCardListener);
    }

    @Override
    public void onError(Integer errorCode) {
        Logger.logDebug(GooglePayWalletManager.logTag, "getStableHardwareId(): onFailure(%d)", errorCode);

        walletIdCallback.walletManager.pushCardListener.onFailure(new DefaultMppError(MppErrorCode.STABLE_HARDWARE_ID_ERROR, "Failed to fetch hardware id", null, errorCode.intValue()));
    }
}
