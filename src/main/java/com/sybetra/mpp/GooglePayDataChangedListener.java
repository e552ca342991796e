package com.sybetra.mpp;

import com.google.android.gms.tapandpay.TapAndPay;

/**
 * Told by the Google Pay wallet each time its data changes; registered with the wallet client as it
 * is.
 */
public interface GooglePayDataChangedListener extends TapAndPay.DataChangedListener {
}
