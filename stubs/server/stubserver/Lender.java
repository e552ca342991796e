// Stands in for the lender's server (a stub for this project): hands out a card's secret by
// ledger id.
package stubserver;

import okhttp3.mockwebserver.RecordedRequest;

import static stubserver.StubServer.obj;

final class Lender implements StubServer.Route {

    private final StubServer stub;

    Lender(StubServer stub) {
        this.stub = stub;
    }

    @Override
    public StubServer.Reply handle(RecordedRequest request, byte[] body) {
        if (!"GET".equals(request.getMethod())) {
            return new StubServer.Reply(405, obj("status", 405, "message", "method not allowed"));
        }
        String ledgerId = request.getRequestUrl().queryParameter("ledger_id");
        StubData.Card card = ledgerId == null ? null : stub.data.cardByLedger(ledgerId);
        return card == null
                ? new StubServer.Reply(404, obj("status", 404, "message", "ledger not found"))
                : new StubServer.Reply(200, obj("secret", card.secret));
    }
}
