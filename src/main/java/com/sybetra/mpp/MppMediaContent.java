package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

/**
 * This class defines media content structure.
 */
public class MppMediaContent {

    @SerializedName("type")
    private Type type;
    @SerializedName("data")
    private String data;
    /**
     * width and height are primitive ints, so they read 0 when the JSON omits them.
     */
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    /**
     * Get media content type.
     *
     * @return Type enum with media content type.
     */
    public Type getType() {
        return type;
    }

    /**
     * Get decoded media content data.
     *
     * @return String decoded media content data.
     */
    public String getData() {
        // Decodes again on every call and returns a new String. The raw encoded value is never
        // exposed. Returns null when data is absent.
        if (data != null) {
            return new String(DataDecoder.decode(data));
        }
        return null;
    }

    /**
     * Get media content width if available.
     *
     * @return int media content width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Get media content height if available.
     *
     * @return int media content height.
     */
    public int getHeight() {
        return height;
    }


    /**
     * This enum defines supported media content types.
     */
    public enum Type {
        /** PDF document type */
        @SerializedName("application/pdf")
        PDF,
        /** PNG image type */
        @SerializedName("image/png")
        PNG,
        /** Plain text type */
        @SerializedName("text/plain")
        PLAIN_TEXT,
        /** HTML text type */
        @SerializedName("text/html")
        HTML_TEXT,
        /** SVG document type */
        @SerializedName("image/svg+xml")
        SVG
    }
}
