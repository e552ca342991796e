/*
 * Receives the pushed token's reference id, last four digits and network, or an MppError.
 */
package com.sybetra.mpp;

public interface MppPushCardToGooglePayListener extends CoreListener<MppError> {

    void onSuccess(String tokenReferenceId, String lastFourDigits, MppPaymentNetwork paymentNetwork);
}
