// Stands in for the lender's server, the push backend and the card-data service: a stub for this
// project. One HTTPS server on 127.0.0.1 answers for all three host names (see stubs/hosts).
//
// TLS material in stubs/tls (every password: changeit) was made with:
//   keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 7300 -dname CN=myaccount.lender.example
//     -ext SAN=dns:myaccount.lender.example,dns:mpp.payments.example,dns:mcd.cards.example,dns:localhost,ip:127.0.0.1
//     -storetype PKCS12 -keystore server.p12 -storepass changeit
//   keytool -exportcert -rfc -alias server -keystore server.p12 -storepass changeit -file server.pem
//   keytool -importcert -noprompt -alias server -file server.pem -storetype PKCS12 -keystore truststore.p12 -storepass changeit
//   keytool -genkeypair -alias pan -keyalg RSA -keysize 2048 -validity 7300 -dname CN=pan-decryption
//     -storetype PKCS12 -keystore pan.p12 -storepass changeit
//   keytool -exportcert -rfc -alias pan -keystore pan.p12 -storepass changeit | openssl x509 -pubkey -noout > pan-public.pem
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String BACKEND = "/mpp/tokenmanage/v1/";
    private static final String LENDER = "/credit-card-ws/v1/mobile/credit-card/common/get-secret";
    private static final String CARD_DATA = "/mcd/v1/card-data";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static StubServer instance;
    /** MockWebServer logs each request at INFO; kept here so the level setting is not collected. */
    private static final Logger MOCK_WEB_SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    /** What a handler computes: a status and a body that Gson writes as JSON. */
    record Reply(int status, Object body) {
    }

    /** One server part; it runs holding the StubServer lock, so it may read and change the data. */
    interface Route {
        Reply handle(RecordedRequest request, byte[] body) throws Exception;
    }

    private final Path dir;
    private final MockWebServer server = new MockWebServer();
    private final PublicKey panPublic;
    private final PrivateKey panPrivate;
    private final String panFingerprint;
    private final Route lender = new Lender(this);
    private final Route cardData = new CardData(this);
    private final Route backend = new PushBackend(this);
    StubData data;
    private int nextStatus;

    private StubServer(Path dir, int port) throws Exception {
        this.dir = dir;
        reset();
        KeyStore pan = loadStore("pan.p12");
        panPublic = pan.getCertificate("pan").getPublicKey();
        panPrivate = (PrivateKey) pan.getKey("pan", PASSWORD);
        panFingerprint = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(panPublic.getEncoded()));

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(loadStore("server.p12"), PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        MOCK_WEB_SERVER_LOG.setLevel(Level.WARNING);
        // MockWebServer writes header names as given (Mea-Trace-Id), as the real backend does.
        server.useHttps(ssl.getSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return StubServer.this.dispatch(request);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), port);
    }

    /** Starts the server once per JVM (port: -Dstub.port, default 443; data: -Dstub.dir, default "stubs"). */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(Path.of(System.getProperty("stub.dir", "stubs")),
                        Integer.getInteger("stub.port", 443));
            } catch (Exception e) {
                throw new IllegalStateException("stub server could not start", e);
            }
        }
        return instance;
    }

    /** Reloads data/cards.json, dropping tokens minted or added since. */
    public synchronized void reset() {
        try {
            data = GSON.fromJson(Files.readString(dir.resolve("data/cards.json")), StubData.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Records a token made outside the push flow, as the token service tells the issuer. */
    public synchronized void addToken(String cardId, String wallet, String walletId, String deviceId,
            String tokenReferenceId) {
        StubData.Card card = data.cardById(cardId);
        if (card == null || !("GOOGLE_PAY".equals(wallet) || "SAMSUNG_PAY".equals(wallet))) {
            throw new IllegalArgumentException("unknown card or wallet: " + cardId + ", " + wallet);
        }
        card.tokens.add(new StubData.Token(wallet, walletId, deviceId, tokenReferenceId));
    }

    public PublicKey panPublicKey() {
        return panPublic;
    }

    public String panKeyFingerprint() {
        return panFingerprint;
    }

    PrivateKey panPrivateKey() {
        return panPrivate;
    }

    /** The next reply goes out with this status instead, as a server may answer; 204 and 205 carry no body. */
    public synchronized void answerNextWith(int status) {
        nextStatus = status;
    }

    /** How many requests the server has taken so far. */
    public int requestCount() {
        return server.getRequestCount();
    }

    /** The bound port (useful with -Dstub.port=0). */
    public int port() {
        return server.getPort();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer stub = start();
        System.out.println("stub server on https://127.0.0.1:" + stub.port() + " (data in " + stub.dir.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    private KeyStore loadStore(String name) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("tls").resolve(name))) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    private MockResponse dispatch(RecordedRequest request) {
        MockResponse response = new MockResponse();
        String trace = request.getHeader("Mea-Trace-Id");
        if (trace != null) {
            response.setHeader("Mea-Trace-Id", trace);
        }
        String path = request.getRequestUrl().encodedPath();
        Route route = path.equals(LENDER) ? lender : path.equals(CARD_DATA) ? cardData
                : path.startsWith(BACKEND) ? backend : null;
        Reply reply;
        try {
            synchronized (this) {
                reply = route == null ? new Reply(404, obj("status", 404, "message", "no such path"))
                        : route.handle(request, request.getBody().readByteArray());
                if (nextStatus != 0) {
                    reply = new Reply(nextStatus, nextStatus == 204 || nextStatus == 205 ? null : reply.body());
                    nextStatus = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, obj("status", 500, "message", String.valueOf(e)));
        }
        response.setResponseCode(reply.status());
        if (reply.body() == null) {
            return response;
        }
        response.setHeader("Content-Type", "application/json; charset=utf-8");
        String json = GSON.toJson(reply.body());
        // As real servers do, the JSON goes out gzipped to a client that accepts gzip or any coding.
        String accepted = request.getHeader("Accept-Encoding");
        if (accepted != null && (accepted.contains("gzip") || accepted.contains("*"))) {
            Buffer zipped = new Buffer();
            try (BufferedSink sink = Okio.buffer(new GzipSink(zipped))) {
                sink.writeUtf8(json);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return response.setHeader("Content-Encoding", "gzip").setBody(zipped);
        }
        return response.setBody(json);
    }

    /** A JSON object from key/value pairs, in order; null values are left out when written. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The body parsed as JSON into the given type, or null when it is empty or not valid JSON. */
    static <T> T parse(byte[] body, Class<T> type) {
        try {
            return GSON.fromJson(new String(body, StandardCharsets.UTF_8), type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
