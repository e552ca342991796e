/*
 * Receives the Samsung Pay card id, last four digits and network, or an MppError.
 */
package com.sybetra.mpp;

public interface MppPushCardToSamsungPayListener extends CoreListener<MppError> {

    void onSuccess(String cardId, String lastFourDigits, MppPaymentNetwork paymentNetwork);
}
