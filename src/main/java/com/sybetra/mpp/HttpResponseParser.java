package com.sybetra.mpp;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Reads status, headers and any body from an opened connection into an HttpResponse.
 */
interface HttpResponseParser {

    /**
     * Read data from connection
     *
     * @param connection - used for reading response
     * @return - HttpResponse with status code and data from server
     * @throws IOException-if reading response was unsuccessful
     */
    HttpResponse readResponse(final HttpURLConnection connection) throws IOException;
}
