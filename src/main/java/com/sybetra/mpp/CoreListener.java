/*
 * Each listener adds its own onSuccess, and E fixes the error type that onFailure receives.
 */
package com.sybetra.mpp;

/**
 * Base of every result listener: failures arrive through onFailure.
 */
public interface CoreListener<E extends MppError> {

    void onFailure(E error);
}
