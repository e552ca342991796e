/*
 * Parses the mediaContents array of an asset reply and reports a remote data error when the JSON
 * has no such array.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

class GetAssetResponseData implements Validatable {

    @SerializedName(value = "mediaContents")
    private MppMediaContent[] mediaContents;

    MppMediaContent[] getMediaContents() {
        return mediaContents;
    }

    @Override
    public MppError validate() {
        if (mediaContents == null) {
            return new DefaultMppError(MppErrorCode.REMOTE_DATA_ERROR, "Media contents are null.");
        }
        return null;
    }
}
