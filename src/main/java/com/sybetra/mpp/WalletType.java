/*
 * The two wallet kinds, Google Pay and Samsung Pay.
 */
package com.sybetra.mpp;

enum WalletType {

	GOOGLE_PAY,
	SAMSUNG_PAY
}
