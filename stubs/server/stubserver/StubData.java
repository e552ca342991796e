// Data model of the stub servers (the lender's server, the push backend and the card-data
// service: a stub for this project), read by Gson from stubs/data/cards.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StubData {

    Credentials credentials;
    List<Card> cards = new ArrayList<>();
    List<Requestor> tokenRequestors = new ArrayList<>();
    Map<String, JsonArray> assets;

    static final class Credentials {
        String apiKeyId;
        String encryptionKey;
    }

    static final class Card {
        String cardId;
        String secret;
        String ledgerId;
        String pan;
        String holderName;
        String expiry;
        String network;
        JsonObject billingAddress;
        List<Token> tokens = new ArrayList<>();

        String lastFour() {
            return pan.substring(pan.length() - 4);
        }
    }

    static final class Token {
        String wallet;
        String walletId;
        String deviceId;
        String tokenReferenceId;

        Token(String wallet, String walletId, String deviceId, String tokenReferenceId) {
            this.wallet = wallet;
            this.walletId = walletId;
            this.deviceId = deviceId;
            this.tokenReferenceId = tokenReferenceId;
        }
    }

    static final class Requestor {
        String tokenRequestorId;
        String name;
        String consumerFacingEntityName;
        String imageAssetId;
        String tokenRequestorType;
        String walletId;
        List<String> enabledAccountRanges = new ArrayList<>();
        List<String> supportedPushMethods = new ArrayList<>();
        Boolean supportsMultiplePushedCards;
        Map<String, String> pushUris;

        boolean enabledFor(String pan) {
            return enabledAccountRanges.stream().anyMatch(pan::startsWith);
        }
    }

    Card cardById(String cardId) {
        return cards.stream().filter(c -> c.cardId.equals(cardId)).findFirst().orElse(null);
    }

    Card cardByPan(String pan) {
        return cards.stream().filter(c -> c.pan.equals(pan)).findFirst().orElse(null);
    }

    Card cardByLedger(String ledgerId) {
        return cards.stream().filter(c -> c.ledgerId.equals(ledgerId)).findFirst().orElse(null);
    }

    Requestor requestor(String id) {
        return tokenRequestors.stream().filter(r -> r.tokenRequestorId.equals(id)).findFirst().orElse(null);
    }
}
