/*
 * The match uses each constant's exact, case-sensitive name, so "active" gives UNKNOWN and a null
 * status matches nothing.
 */
package com.sybetra.mpp;

/**
 * State of a Samsung Pay card, read from the card's status text.
 */
public enum SamsungPayTokenState {
    ACTIVE,
    PENDING_PROVISION,
    PENDING_ENROLLED,
    SUSPENDED,
    EXPIRED,
    DISPOSED,
    UNKNOWN;

    /**
     * A status that no constant names, or none, gives UNKNOWN.
     */
    static SamsungPayTokenState fromCardStatus(String cardStatus) {
        for (SamsungPayTokenState state : values()) {
            if (state.name().equals(cardStatus)) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
