/*
 * Mutable holder pairing an identifier with an MppPaymentNetwork; both stay null until their
 * setters are called.
 */
package com.sybetra.mpp;

class PaymentNetworkSelection {

    private String             identifier;
    private MppPaymentNetwork paymentNetwork;

    String getIdentifier() {
        return identifier;
    }

    void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    MppPaymentNetwork getPaymentNetwork() {
        return paymentNetwork;
    }

    void setPaymentNetwork(final MppPaymentNetwork paymentNetwork) {
        this.paymentNetwork = paymentNetwork;
    }
}
