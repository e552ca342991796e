package com.sybetra.mpp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

class HttpURLConnectionParser implements HttpResponseParser {

    @Override
    public HttpResponse readResponse(final HttpURLConnection connection) throws IOException {
        final int statusCode = connection.getResponseCode();
        final Map<String, List<String>> headers = connection.getHeaderFields();

        final HttpResponse response = new HttpResponse(statusCode, headers);

        // A status below 400 is read from the input stream. A 204 or 205 leaves the body null. Any
        // other status is read from the error stream, so error responses still carry the server's
        // body. Both streams are closed by try-with-resources.
        if (statusCode < HttpURLConnection.HTTP_BAD_REQUEST
                && statusCode != HttpURLConnection.HTTP_NO_CONTENT && statusCode != HttpURLConnection.HTTP_RESET) {
            try (final InputStream inputStream = connection.getInputStream()) {
                response.setBody(HttpLogUtils.readAll(inputStream));
            }
        } else if (statusCode != HttpURLConnection.HTTP_NO_CONTENT && statusCode != HttpURLConnection.HTTP_RESET) {
            try (final InputStream errorStream = connection.getErrorStream()) {
                response.setBody(HttpLogUtils.readAll(errorStream));
            }
        }
        return response;
    }
}
