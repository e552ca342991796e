/*
 * valueOf(int) searches the three constants for the provider's number, so 0, 1 and 2 give
 * INACTIVE, ACTIVE and SUSPENDED.
 */
package com.sybetra.mpp;

/**
 * State of a token in an issuer app, as its token provider gives it in the numeric "state" column.
 */
public enum IssuerPayTokenState {
    INACTIVE(0),
    ACTIVE(1),
    SUSPENDED(2);

    private final int value;

    IssuerPayTokenState(int value) {
        this.value = value;
    }

    /**
     * Throws IllegalStateException for a number that no constant has.
     */
    static IssuerPayTokenState valueOf(int value) {
        for (IssuerPayTokenState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        // Any other number, such as 3 or -1, gets no default; the caller is stopped by this
        // unchecked exception.
        throw new IllegalStateException("Unknown token state " + value);
    }
}
