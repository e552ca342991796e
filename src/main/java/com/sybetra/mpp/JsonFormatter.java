/*
 * Pretty-prints a JSON string with Gson and prefixes every line with tabs. Empty or null input
 * gives an empty string, and unparseable input is returned unchanged.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

final class JsonFormatter {

    private static final String TAG = JsonFormatter.class.getSimpleName();

    private JsonFormatter() {
        // non instantiable class
    }

    static String formatJson(String originalJson, int indentCount) {

        if (TextUtils.isEmpty(originalJson)) {
            Logger.logWarning(TAG, "Failed to create pretty JSON string, passed string is null.");

            return "";
        }

        String prettyJson;

        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // Malformed input makes parseString throw JsonSyntaxException, handled below by
            // returning the original text.
            prettyJson = gson.toJson(JsonParser.parseString(originalJson));

            StringBuilder indentString = new StringBuilder();

            for (int i = 0; i < indentCount; i++) {
                indentString.append("\t");
            }

            // (?m)^ matches the start of every line, so indentCount 2 puts two tabs before each
            // line; zero or negative adds nothing.
            prettyJson = prettyJson.replaceAll("(?m)^", indentString.toString());
        } catch (JsonSyntaxException e) {
            Logger.logWarning(TAG, "Failed to create pretty JSON string from: %s, exception: %s",
                    originalJson, e.getMessage());

            return originalJson;
        }

        return prettyJson;
    }

}
