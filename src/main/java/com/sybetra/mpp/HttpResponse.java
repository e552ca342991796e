/*
 * Holds one HTTP reply: the status code and headers are set at construction, and the body is
 * filled in later by setBody. The body stays null until then.
 */
package com.sybetra.mpp;

import java.util.List;
import java.util.Map;

class HttpResponse {

    private final int statusCode;

    private Map<String, List<String>> headers;

    private byte[] body;

    HttpResponse(int statusCode, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.headers = headers;
    }

    int getStatusCode() {
        return statusCode;
    }

    byte[] getBody() {
        return body;
    }

    Map<String, List<String>> getHeaders() {
        return headers;
    }

    void setBody(final byte[] body) {
        this.body = body;
    }
}
