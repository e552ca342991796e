// Stands in for the push backend (a stub for this project): token requestors, push receipts,
// Google Pay / Samsung Pay tokenization data and assets, under /mpp/tokenmanage/v1/.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.spec.MGF1ParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.mockwebserver.RecordedRequest;

import static stubserver.StubServer.obj;

final class PushBackend implements StubServer.Route {

    private static final HexFormat HEX = HexFormat.of();
    private static final Pattern OEM = Pattern.compile("tokenization/oem/(googlepay|samsungpay)/(checkW|w)ith(Secret|EncryptedPan)");
    private static final OAEPParameterSpec OAEP = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256,
            PSource.PSpecified.DEFAULT);

    private final StubServer stub;

    PushBackend(StubServer stub) {
        this.stub = stub;
    }

    /** Every field any request body of this API has; each endpoint reads its own. */
    private static final class Body {
        List<String> accountRanges;
        List<Body> cards;
        String cardId;
        String cardSecret;
        Payload encryptedPayload;
        String tokenRequestorId;
        String walletId;
        String deviceId;
        String paymentAppInstanceId;
    }

    private static final class Payload {
        String encryptedData;
        String publicKeyFingerprint;
        String encryptedKey;
        String iv;
    }

    @Override
    public StubServer.Reply handle(RecordedRequest request, byte[] bytes) throws Exception {
        StubData data = stub.data;
        StubServer.Reply denied = checkHeaders(request.getHeaders(), data.credentials);
        if (denied != null) {
            return denied;
        }
        String path = request.getRequestUrl().encodedPath().substring(StubServer.BACKEND.length());
        String method = request.getMethod();
        if ("GET".equals(method) && path.startsWith("asset/")) {
            String assetId = path.substring("asset/".length());
            JsonArray media = data.assets.get(assetId);
            return media == null ? error(404, "NOT_FOUND", "No asset " + assetId, null) : ok(obj("mediaContents", media));
        } else if (!"POST".equals(method)) {
            return error(404, "NOT_FOUND", "No " + method + " endpoint " + path, null);
        }
        Body parsed = StubServer.parse(bytes, Body.class);
        Body body = parsed == null ? new Body() : parsed;
        List<Map<String, Object>> errors = new ArrayList<>();
        Matcher oem = OEM.matcher(path);
        if (oem.matches()) {
            return oem(data, body, oem.group(1).equals("googlepay") ? "GOOGLE_PAY" : "SAMSUNG_PAY",
                    oem.group(2).equals("checkW"), "Secret".equals(oem.group(3)), errors);
        }
        switch (path) {
            case "tokenization/tokenRequestors":
                if (body.accountRanges == null || body.accountRanges.stream().allMatch(a -> a == null || a.isEmpty())) {
                    return invalid(List.of(fieldError("accountRanges", "Account ranges must not be empty")));
                }
                return requestors(data, r -> r.enabledAccountRanges.stream().anyMatch(range -> body.accountRanges.stream()
                        .anyMatch(a -> a != null && !a.isEmpty() && (a.startsWith(range) || range.startsWith(a)))));
            case "tokenization/tokenRequestorsWithSecret":
                if (body.cards == null || body.cards.isEmpty()) {
                    return invalid(List.of(fieldError("cards", "Cards must not be empty")));
                }
                List<StubData.Card> cards = new ArrayList<>();
                body.cards.forEach(c -> cards.add(identify(data, c == null ? new Body() : c, true, errors)));
                return errors.isEmpty() ? requestors(data, r -> cards.stream().anyMatch(c -> r.enabledFor(c.pan))) : invalid(errors);
            case "tokenization/tokenRequestorsWithEncryptedPan":
                StubData.Card card = identify(data, body, false, errors);
                return errors.isEmpty() ? requestors(data, r -> r.enabledFor(card.pan)) : invalid(errors);
            case "tokenization/receipt/withSecret":
                return receipt(data, body, true, errors);
            case "tokenization/receipt/withEncryptedPan":
                return receipt(data, body, false, errors);
            default:
                return error(404, "NOT_FOUND", "No " + method + " endpoint " + path, null);
        }
    }

    private StubServer.Reply receipt(StubData data, Body body, boolean bySecret, List<Map<String, Object>> errors) {
        StubData.Card card = identify(data, body, bySecret, errors);
        checkInstance(body, errors);
        StubData.Requestor requestor = body.tokenRequestorId == null ? null : data.requestor(body.tokenRequestorId);
        if (requestor == null) {
            errors.add(fieldError("tokenRequestorId", "Unknown token requestor"));
        } else if (card != null && !requestor.enabledFor(card.pan)) {
            errors.add(fieldError("tokenRequestorId", "Token requestor is not enabled for this card"));
        }
        if (!errors.isEmpty()) {
            return invalid(errors);
        }
        List<Object> methods = new ArrayList<>();
        for (String m : requestor.supportedPushMethods) {
            methods.add(obj("type", m, "uri", requestor.pushUris == null ? null : requestor.pushUris.get(m)));
        }
        String receipt = "RCPT-" + requestor.tokenRequestorId + "-" + card.lastFour() + "-" + UUID.randomUUID();
        return ok(obj("receipt", receipt, "availablePushMethods", methods));
    }

    private StubServer.Reply oem(StubData data, Body body, String wallet, boolean check, boolean bySecret,
            List<Map<String, Object>> errors) {
        StubData.Card card = identify(data, body, bySecret, errors);
        checkInstance(body, errors);
        if (!errors.isEmpty()) {
            return invalid(errors);
        }
        if (check) {
            boolean all = body.walletId == null && body.deviceId == null;
            return ok(obj("paymentNetwork", card.network, "lastFourDigits", card.lastFour(),
                    "tokens", tokens(card, wallet, body.walletId, body.deviceId, all)));
        }
        String prefix = "DMC-" + card.cardId.replaceAll("\\D", "") + (wallet.equals("GOOGLE_PAY") ? "-GP-" : "-SP-");
        Set<String> used = new HashSet<>();
        data.cards.forEach(c -> c.tokens.forEach(t -> used.add(t.tokenReferenceId)));
        int n = 1 + (int) card.tokens.stream().filter(t -> t.wallet.equals(wallet)).count();
        while (used.contains(prefix + n)) {
            n++;
        }
        String id = prefix + n;
        card.tokens.add(new StubData.Token(wallet, body.walletId, body.deviceId, id));
        String opaque = StubServer.GSON.toJson(obj("tokenReferenceId", id, "lastFourDigits", card.lastFour(),
                "paymentNetwork", card.network));
        return ok(obj("opaquePaymentCard", Base64.getEncoder().encodeToString(opaque.getBytes(StandardCharsets.UTF_8)),
                "lastFourDigits", card.lastFour(), "paymentNetwork", card.network, "billingAddress", card.billingAddress,
                "tokens", tokens(card, wallet, body.walletId, body.deviceId, false)));
    }

    private static List<String> tokens(StubData.Card card, String wallet, String walletId, String deviceId, boolean all) {
        return card.tokens.stream()
                .filter(t -> t.wallet.equals(wallet)
                        && (all || Objects.equals(t.walletId, walletId) && Objects.equals(t.deviceId, deviceId)))
                .map(t -> t.tokenReferenceId).toList();
    }

    private StubServer.Reply requestors(StubData data, Predicate<StubData.Requestor> wanted) {
        JsonArray list = new JsonArray();
        for (StubData.Requestor r : data.tokenRequestors) {
            if (wanted.test(r)) {
                JsonObject json = StubServer.GSON.toJsonTree(r).getAsJsonObject();
                json.remove("pushUris");
                list.add(json);
            }
        }
        return ok(obj("tokenRequestors", list));
    }

    /** The card the body names, by id and secret or by encrypted PAN; null (and an error added) if none. */
    private StubData.Card identify(StubData data, Body body, boolean bySecret, List<Map<String, Object>> errors) {
        if (bySecret) {
            StubData.Card card = body.cardId == null ? null : data.cardById(body.cardId);
            if (card == null) {
                errors.add(fieldError("cardId", "Unknown card"));
            } else if (!card.secret.equals(body.cardSecret)) {
                errors.add(fieldError("cardSecret", "Card secret does not match"));
                return null;
            }
            return card;
        }
        Payload p = body.encryptedPayload;
        if (p == null || p.publicKeyFingerprint == null || !p.publicKeyFingerprint.equalsIgnoreCase(stub.panKeyFingerprint())) {
            errors.add(p == null ? fieldError("encryptedPayload", "Encrypted payload is missing")
                    : fieldError("encryptedPayload.publicKeyFingerprint", "Unknown public key fingerprint"));
            return null;
        }
        String pan;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
            rsa.init(Cipher.DECRYPT_MODE, stub.panPrivateKey(), OAEP);
            byte[] key = rsa.doFinal(HEX.parseHex(p.encryptedKey));
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(HEX.parseHex(p.iv)));
            pan = new String(aes.doFinal(HEX.parseHex(p.encryptedData)), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            errors.add(fieldError("encryptedPayload", "Encrypted payload cannot be decrypted"));
            return null;
        }
        StubData.Card card = data.cardByPan(pan);
        if (card == null) {
            errors.add(fieldError("encryptedPayload", "Unknown card"));
        }
        return card;
    }

    private static void checkInstance(Body body, List<Map<String, Object>> errors) {
        if (body.paymentAppInstanceId == null || body.paymentAppInstanceId.isEmpty()) {
            errors.add(fieldError("paymentAppInstanceId", "Payment app instance id is missing"));
        }
    }

    private static StubServer.Reply checkHeaders(Headers headers, StubData.Credentials credentials) throws Exception {
        String key = headers.get("Mea-Api-Key-Id");
        String trace = headers.get("Mea-Trace-Id");
        String secret = headers.get("Mea-Secret");
        if (key == null || key.isEmpty()) {
            return error(401, "MEA_API_KEY_ID_HEADER_IS_MISSING", "Mea-Api-Key-Id header is missing", null);
        }
        if (!key.equals(credentials.apiKeyId)) {
            return error(401, "MEA_API_KEY_ID_HEADER_INVALID_VALUE", "Mea-Api-Key-Id header value is not known", null);
        }
        if (trace == null || trace.isEmpty()) {
            return error(401, "MEA_TRACE_ID_HEADER_IS_MISSING", "Mea-Trace-Id header is missing", null);
        }
        if (secret == null || secret.isEmpty()) {
            return error(401, "MEA_SECRET_HEADER_IS_MISSING", "Mea-Secret header is missing", null);
        }
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HEX.parseHex(credentials.encryptionKey), "AES"),
                new IvParameterSpec(new byte[16]));
        String expected = HEX.formatHex(aes.doFinal((trace + "#" + key).getBytes(StandardCharsets.UTF_8)));
        if (!secret.equalsIgnoreCase(expected)) {
            return error(401, "MEA_SECRET_HEADER_INVALID_VALUE", "Mea-Secret header does not match", null);
        }
        return null;
    }

    private static Map<String, Object> fieldError(String field, String message) {
        return obj("field", field, "message", message);
    }

    private static StubServer.Reply ok(Object data) {
        return new StubServer.Reply(200, obj("data", data));
    }

    private static StubServer.Reply invalid(List<Map<String, Object>> fieldErrors) {
        return error(400, "VALIDATION_FAILED", "Request validation failed", fieldErrors);
    }

    private static StubServer.Reply error(int status, String code, String description, List<Map<String, Object>> fieldErrors) {
        return new StubServer.Reply(status, obj("error", obj("code", code, "description", description, "fieldErrors", fieldErrors)));
    }
}
