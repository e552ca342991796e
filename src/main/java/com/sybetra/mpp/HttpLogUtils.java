/*
 * Static helpers for HTTP logging. readAll drains a stream into a byte array. buildLogMessage
 * renders one request and response as indented multi-line text, passing both bodies through
 * JsonFormatter and listing headers one per line.
 */
package com.sybetra.mpp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class HttpLogUtils {

    private HttpLogUtils() {}

    /**
     * Reads until end of stream and does not close the input; an empty stream yields an empty
     * array.
     */
    static byte[] readAll(final InputStream input) throws IOException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] buffer = new byte[2 * 1024];
        int len;
        while ((len = input.read(buffer)) != -1) {

            // A full read writes the whole buffer. A partial read, e.g. 700 of 2048 bytes, copies
            // only those 700 so that bytes left from an earlier read are not written.
            if (len == buffer.length) {
                output.write(buffer);
            } else {
                final byte[] tmp = new byte[len];
                Encoder.copyBytes(buffer, 0, tmp, 0, len);

                output.write(tmp);
            }
        }

        return output.toByteArray();
    }

    /**
     * Formats the body through JsonFormatter at the given indentation and changes nothing else.
     */
    private static String maskString(final String string, final int indentation) {
        return JsonFormatter.formatJson(string, indentation);
    }

    static String buildLogMessage(final URL url, final String requestMethod, final String postBody,
                                  final Map<String, List<String>> requestHeaders, final int responseCode, final String responseBody,
                                  final Map<String, List<String>> responseHeaders) {

        final StringBuilder message = new StringBuilder();

        message.append("Request:")
                .append("\n\t\t\tUrl: ")
                .append(url.toString())
                .append("\n\t\t\tProtocol: ")
                .append(url.getProtocol())
                .append("\n\t\t\tMethod: ")
                .append(requestMethod)
                .append("\n\t\t\tBody: \n")
                .append(JsonFormatter.formatJson(postBody, 5))
                .append("\n\t\t\tHeaders: \n");

        appendHeaders(message, requestHeaders);

        message.append("\nResponse:")
                .append("\n\t\t\tCode: ")
                .append(responseCode)
                .append("\n\t\t\tBody: \n")
                .append(maskString(responseBody, 5))
                .append("\n\t\t\tHeaders: \n");

        appendHeaders(message, responseHeaders);

        return message.toString();
    }

    /**
     * A null map adds nothing. A null header name, which HttpURLConnection uses for the status
     * line, is skipped.
     */
    private static void appendHeaders(final StringBuilder message, final Map<String, List<String>> headers) {

        if (headers == null) {
            return;
        }

        for (final Map.Entry<String, List<String>> entry : headers.entrySet()) {

            final String headerName = entry.getKey();
            if (headerName == null) {
                continue;
            }

            message.append("\t\t\t\t\t")
                    .append(headerName)
                    .append(": ");

            // Values are joined with ", ", so a list of "a" and "b" prints "Name: a, b", while an
            // empty list prints just "Name: ".
            final Iterator<String> it = entry.getValue().iterator();
            if (it.hasNext()) {

                message.append(it.next());

                while (it.hasNext()) {
                    message.append(", ")
                            .append(it.next());
                }
            }

            message.append("\n");
        }
    }
}
