// Replacement of the card-display SDK (com.sybetra.mcd), written for this project from the calls
// CardActivity makes; not the vendor code.
package com.sybetra.mcd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.net.ssl.HttpsURLConnection;
import org.json.JSONException;
import org.json.JSONObject;

/** Blocking client of the card-data service; call it off the main thread. */
final class CardDataService {
  static final String URL = "https://mcd.cards.example/mcd/v1/card-data";
  private static final int TIMEOUT_MS = 15_000;

  /** A request that ended without card data; carries the error for the listener. */
  static final class Failure extends Exception {
    final McdError error;

    Failure(McdError error) {
      super(error.getMessage());
      this.error = error;
    }
  }

  private CardDataService() {}

  /** POSTs {"cardId","secret"} and returns the card data of a 200 answer. */
  static McdCardData fetch(String cardId, String secret) throws Failure {
    HttpsURLConnection conn = null;
    try {
      JSONObject request = new JSONObject()
          .put("cardId", cardId == null ? JSONObject.NULL : cardId)
          .put("secret", secret == null ? JSONObject.NULL : secret);
      byte[] body = request.toString().getBytes(StandardCharsets.UTF_8);
      conn = (HttpsURLConnection) new URL(URL).openConnection();
      conn.setRequestMethod("POST");
      conn.setConnectTimeout(TIMEOUT_MS);
      conn.setReadTimeout(TIMEOUT_MS);
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      conn.setRequestProperty("Accept", "application/json");
      conn.setFixedLengthStreamingMode(body.length);
      try (OutputStream out = conn.getOutputStream()) {
        out.write(body);
      }
      int status = conn.getResponseCode();
      String text = read(status == 200 ? conn.getInputStream() : conn.getErrorStream());
      if (status == 200) {
        JSONObject json = new JSONObject(text);
        return new McdCardData(
            json.getString("pan"), json.getString("holderName"), json.getString("expiry"));
      }
      throw new Failure(serverError(status, text));
    } catch (IOException e) {
      String message = e.getMessage() != null ? e.getMessage() : e.toString();
      throw new Failure(new McdError("NETWORK_ERROR", message));
    } catch (JSONException e) {
      throw new Failure(new McdError("BAD_RESPONSE", "unreadable card data: " + e.getMessage()));
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  private static McdError serverError(int status, String text) {
    try {
      JSONObject json = new JSONObject(text);
      return new McdError(
          json.optString("errorCode", "HTTP_" + status),
          json.optString("message", "card-data service answered " + status));
    } catch (JSONException e) {
      return new McdError("HTTP_" + status, "card-data service answered " + status);
    }
  }

  private static String read(InputStream in) throws IOException {
    if (in == null) {
      return "";
    }
    try (InputStream stream = in) {
      return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
