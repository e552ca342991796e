// Stands in for the card-data service (a stub for this project): gives a card's number, holder
// name and expiry to whoever shows the card id and its secret.
package stubserver;

import okhttp3.mockwebserver.RecordedRequest;

import static stubserver.StubServer.obj;

final class CardData implements StubServer.Route {

    private final StubServer stub;

    CardData(StubServer stub) {
        this.stub = stub;
    }

    private static final class Body {
        String cardId;
        String secret;
    }

    @Override
    public StubServer.Reply handle(RecordedRequest request, byte[] bytes) {
        if (!"POST".equals(request.getMethod())) {
            return new StubServer.Reply(405, obj("errorCode", "METHOD_NOT_ALLOWED", "message", "use POST"));
        }
        Body body = StubServer.parse(bytes, Body.class);
        if (body == null) {
            return new StubServer.Reply(400, obj("errorCode", "BAD_REQUEST", "message", "body must be a JSON object"));
        }
        StubData.Card card = body.cardId == null ? null : stub.data.cardById(body.cardId);
        if (card == null) {
            return new StubServer.Reply(404, obj("errorCode", "CARD_NOT_FOUND", "message", "no card with id " + body.cardId));
        }
        if (!card.secret.equals(body.secret)) {
            return new StubServer.Reply(401, obj("errorCode", "INVALID_SECRET", "message", "secret does not match the card"));
        }
        return new StubServer.Reply(200, obj("pan", card.pan, "holderName", card.holderName, "expiry", card.expiry));
    }
}
