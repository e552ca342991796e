/*
 * Static helper whose private constructor prevents instances; decoding uses Android Base64 with
 * default flags.
 */
package com.sybetra.mpp;

import android.util.Base64;

/**
 * Decodes the Base64 data of media contents.
 */
final class DataDecoder {

    private DataDecoder() {
    }

    static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
