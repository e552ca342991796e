/*
 * Receives the card's network, last four digits and token ids, or an MppError.
 */
package com.sybetra.mpp;

import java.util.List;

public interface MppGetTokensListener extends CoreListener<MppError> {

    void onSuccess(MppPaymentNetwork paymentNetwork, String lastFourDigits, List<String> tokenIds);
}
