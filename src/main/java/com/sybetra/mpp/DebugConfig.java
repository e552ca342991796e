package com.sybetra.mpp;

/**
 * Build-wide debug switch.
 */
public final class DebugConfig {

    /**
     * Compile-time constant: Java inlines it into referencing classes, so changing it requires
     * recompiling them.
     */
    public static final boolean DEBUG = true;
}
