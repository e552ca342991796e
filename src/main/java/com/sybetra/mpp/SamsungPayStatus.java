/*
 * Delivered through SamsungPayStatusListener.onSuccess; each value names one readiness condition
 * of Samsung Pay.
 */
package com.sybetra.mpp;

/**
 * Samsung Pay status as getStatus reports it.
 */
public enum SamsungPayStatus {
    SAMSUNG_PAY_READY,
    SAMSUNG_PAY_NOT_READY,
    SAMSUNG_PAY_SETUP_NOT_COMPLETED,
    SAMSUNG_PAY_APP_NEED_TO_UPDATE,
    SAMSUNG_PAY_NOT_SUPPORTED,
    SAMSUNG_PAY_UNEXPECTED_STATUS
}
