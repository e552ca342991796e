package com.sybetra.mpp;

/**
 * Listener told of a failed precondition check.
 */
public interface MppListener extends CoreListener<MppError> {
}
