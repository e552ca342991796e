/*
 * Receives the opaque card, last four digits, network, billing address and token ids, or an
 * MppError.
 */
package com.sybetra.mpp;

import java.util.List;

public interface MppGetOemTokenizationDataListener extends CoreListener<MppError> {

    void onSuccess(String opaquePaymentCard, String lastFourDigits, MppPaymentNetwork paymentNetwork,
                   MppBillingAddress billingAddress, List<String> tokenIds);
}
