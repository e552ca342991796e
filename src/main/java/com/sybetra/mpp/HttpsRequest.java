/*
 * Sends one HTTPS request and returns the parsed response. The setters set the timeout, body and
 * headers and return the instance for chaining. execute then checks the scheme, opens and
 * configures the connection, and writes any body. It hands the connection to the
 * HttpResponseParser, logs request and response at debug level, and disconnects.
 */
package com.sybetra.mpp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

class HttpsRequest {

    private static final String TAG = HttpsRequest.class.getSimpleName();

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private int timeout = 30 * 1000; // default 30 seconds timeout
    private final MeaHttpMethod method;
    private final String url;
    private String body;
    /**
     * configureConnection removes each entry after copying it onto the connection, so the map
     * passed in here is empty once execute has run.
     */
    private Map<String, String> headers;
    private HttpResponseParser responseReader;

    HttpsRequest(MeaHttpMethod method, String url, HttpResponseParser responseReader) {
        this.method = method;
        this.url = url;
        this.responseReader = responseReader;
    }

    HttpsRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    HttpsRequest setBody(String body) {
        this.body = body;
        return this;
    }

    HttpsRequest setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    HttpResponse execute() throws IOException {
        HttpURLConnection urlConnection = null;

        try {
            URL baseUrl = buildUrl();
            if (!baseUrl.getProtocol().equalsIgnoreCase("https")) {
                throw new IOException("Unsecured connection not allowed.");
            }

            urlConnection = openConnection(baseUrl);

            // Captured before the body is written, since getOutputStream connects implicitly and
            // request properties can no longer be read once connected.
            Map<String, List<String>> requestHeaders = urlConnection.getRequestProperties();

            // Write payload request if exists
            if (body != null) {
                urlConnection.getOutputStream().write(body.getBytes());
            }

            // Has no further effect if writing the body already connected.
            urlConnection.connect();

            HttpResponse response = responseReader.readResponse(urlConnection);

            // The body is decoded as UTF-8 for the log only; the returned response keeps the raw
            // bytes.
            String responseLog = logResponse(baseUrl, urlConnection.getRequestMethod(),
                    body, requestHeaders, response.getStatusCode(),
                    response.getBody() == null ? null
                            : new String(response.getBody(), StandardCharsets.UTF_8.name()),
                    urlConnection.getHeaderFields());

            Logger.logDebug(TAG, responseLog);

            return response;
        } finally {
            if (urlConnection != null) {
                // Runs after success or any exception once a connection has been opened.
                urlConnection.disconnect();
            }
        }

    }

    private URL buildUrl() throws MalformedURLException {
        return new URL(url);
    }

    private HttpsURLConnection openConnection(URL url) throws IllegalArgumentException, IOException {
        // The cast holds because execute only opens connections for URLs that passed the https
        // check.
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
        configureConnection(urlConnection);

        return urlConnection;
    }

    private void configureConnection(HttpURLConnection urlConnection) throws ProtocolException,
            IllegalArgumentException {
        if (method == null) {
            throw new IllegalArgumentException("Request method is null.");
        }

        urlConnection.setDoInput(true);
        urlConnection.setConnectTimeout(timeout);
        urlConnection.setReadTimeout(timeout);
        // The enum constant's name becomes the verb, e.g. POST sends "POST".
        urlConnection.setRequestMethod(method.name());

        if (method == MeaHttpMethod.POST) {
            urlConnection.setDoOutput(true);
        }

        // Set before the custom headers, so a caller-supplied Content-Type overwrites this
        // default.
        urlConnection.setRequestProperty("Content-Type", "application/json");

        if (headers != null) {
            for (Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
                 it.hasNext(); ) {
                Map.Entry<String, String> pair = it.next();
                // String.valueOf turns a null key or value into the text "null".
                urlConnection.setRequestProperty(String.valueOf(pair.getKey()), String.valueOf(pair.getValue()));
                it.remove();
            }
        }
    }

    private String logResponse(URL baseUrl, String method, String requestPayload,
                               Map<String, List<String>> requestHeaders, int responseCode,
                               String response, Map<String, List<String>> responseHeaders) {

        return HttpLogUtils.buildLogMessage(baseUrl, method, requestPayload, requestHeaders,
                responseCode, response, responseHeaders);
    }

}
