/*
 * Calls each push-backend operation of MeaPushProvisioning against the inherited test server,
 * usually in both its blocking form and its listener form. Listener results are captured by
 * Outcome or Requestors. They are read through arg(i) in onSuccess argument order, through
 * await(), or through errorCode(). The tests fix the codes callers see: 505 for input refused
 * before any request, 601 for backend field errors, 507 for a reply that fails validation, and 204
 * or 201 for network failures.
 */
package com.sybetra.mpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push backend calls of MeaPushProvisioning, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest extends SdkTestBase {

    /**
     * Requestor ids on the test server. PAY_WALLET serves both ranges used here, while SHOP_ONLINE
     * serves only "512345".
     */
    private static final String PAY_WALLET = "50110030273";
    private static final String SHOP_ONLINE = "50120052123";

    /**
     * Casts to List<MppTokenRequestor>, so it accepts either a blocking result or an await() value
     * holding that list. Keeping the order lets assertions check the server's order.
     */
    private static List<String> ids(Object requestors) {
        List<String> ids = new ArrayList<>();
        ((List<MppTokenRequestor>) requestors).forEach(r -> ids.add(r.getTokenRequestorId()));
        return ids;
    }

    /**
     * The opaque card is Base64 of a JSON object. This reads its "tokenReferenceId" so tests can
     * compare the token it names.
     */
    private static String opaqueTokenId(String opaquePaymentCard) throws Exception {
        return new JSONObject(new String(Base64.decode(opaquePaymentCard, Base64.DEFAULT))).getString("tokenReferenceId");
    }

    @Test
    public void tokenRequestorsByAccountRange() throws Exception {
        // The blocking form returns the list directly; SHOP_ONLINE comes second and is typed
        // MERCHANT.
        List<MppTokenRequestor> found = MeaPushProvisioning.getTokenRequestors(Collections.singletonList("512345"));
        assertEquals(Arrays.asList(PAY_WALLET, SHOP_ONLINE), ids(found));
        assertEquals(MppTokenRequestorType.MERCHANT, found.get(1).getTokenRequestorType());
        assertEquals(MppPushMethod.ANDROID, found.get(0).getSupportedPushMethods()[0]);

        // Listener form: await() is read as the delivered requestor list. "4111" matches
        // PAY_WALLET alone.
        Requestors outcome = new Requestors();
        MeaPushProvisioning.getTokenRequestors(Collections.singletonList("4111"), outcome);
        assertEquals(Collections.singletonList(PAY_WALLET), ids(outcome.await()));
    }

    @Test
    public void tokenRequestorsWithSecretAndWithEncryptedPan() throws Exception {
        Requestors outcome = new Requestors();
        // A card id and secret pair replaces the range, and this card matches PAY_WALLET only.
        MeaPushProvisioning.getTokenRequestorsWithSecret(
                Collections.singletonList(new CardInfo("card-0002", "s3cr3t-0002")), outcome);
        assertEquals(Collections.singletonList(PAY_WALLET), ids(outcome.await()));

        // The four encrypted parts go here in a different order than to withEncryptedPan below;
        // keep each call's order matched to its own parameters.
        String[] pan = encryptPan("5123450000001234", server.panPublicKey());
        assertEquals(Arrays.asList(PAY_WALLET, SHOP_ONLINE),
                ids(MeaPushProvisioning.getTokenRequestorsWithEncryptedPan(pan[0], pan[2], pan[1], pan[3])));
    }

    @Test
    public void tokenizationReceiptWithSecretAndWithEncryptedPan() throws Exception {
        Outcome outcome = new Outcome();
        // arg(0) is the receipt, built from "RCPT-", the requestor id and the card's last four
        // digits 1234. arg(1) is the push method list.
        MeaPushProvisioning.getTokenizationReceipt(PAY_WALLET, CARD_A_PARAMS, app, outcome);
        assertTrue(((String) outcome.arg(0)).startsWith("RCPT-" + PAY_WALLET + "-1234-"));
        MppAvailablePushMethod method = ((List<MppAvailablePushMethod>) outcome.arg(1)).get(0);
        assertEquals(MppPushMethod.ANDROID, method.getType());
        assertEquals("paywallet://push", method.getUri());

        String[] pan = encryptPan("5123450000001234", server.panPublicKey());
        // The blocking form returns a response object holding the same receipt and push methods.
        MppGetTokenizationReceiptResponseData receipt = MeaPushProvisioning.getTokenizationReceipt(SHOP_ONLINE,
                MppCardDataParameters.withEncryptedPan(pan[0], pan[1], pan[2], pan[3]), app);
        assertTrue(receipt.getPushAccountReceipt().startsWith("RCPT-" + SHOP_ONLINE));
        assertEquals("https://shop.example/push", receipt.getAvailablePushMethods().get(0).getUri());
    }

    @Test
    public void tokensAndTokenizationDataPerWallet() throws Exception {
        // Null wallet and device ids still give only the card's Google Pay token. The Samsung Pay
        // form below gets its Samsung Pay token instead.
        MppGetTokensResponseData googlePay = MeaPushProvisioning.GooglePay.getTokens(CARD_A_PARAMS, null, null, app);
        assertEquals(MppPaymentNetwork.MASTERCARD, googlePay.getPaymentNetwork());
        assertEquals("1234", googlePay.getLastFourDigits());
        assertEquals(Collections.singletonList("DMC-0001-GP-1"), googlePay.getTokensIdList());

        Outcome samsungPay = new Outcome();
        MeaPushProvisioning.SamsungPay.getTokens(CARD_A_PARAMS, null, null, app, samsungPay);
        assertEquals(Collections.singletonList("DMC-0001-SP-1"), samsungPay.arg(2));

        Outcome data = new Outcome();
        // Tokenization data names a different token than getTokens, GP-2 against GP-1. arg(3) is
        // the billing address and arg(4) the token ids.
        MeaPushProvisioning.GooglePay.getTokenizationData(CARD_A_PARAMS, "wallet-1", "device-1", app, data);
        assertEquals("DMC-0001-GP-2", opaqueTokenId((String) data.arg(0)));
        assertEquals("Springfield", ((MppBillingAddress) data.arg(3)).getCity());
        assertEquals(Collections.singletonList("DMC-0001-GP-2"), data.arg(4));

        // A second card returns VISA and 5678, so the network and digits follow the card.
        MppGetOemTokenizationDataResponseData visa = MeaPushProvisioning.SamsungPay.getTokenizationData(
                MppCardDataParameters.withCardSecret("card-0002", "s3cr3t-0002"), "user-1", "device-1", app);
        assertEquals(MppPaymentNetwork.VISA, visa.getPaymentNetwork());
        assertEquals("5678", visa.getLastFourDigits());
    }

    @Test
    public void deprecatedFormsAskForTheirWalletsTokens() throws Exception {
        // The deprecated top-level forms still reach their own wallet: Google Pay forms give GP
        // tokens and Samsung Pay forms give SP tokens.
        assertEquals(Collections.singletonList("DMC-0001-GP-1"), MeaPushProvisioning.getGooglePayTokens(
                CARD_A_PARAMS, "wallet-elsewhere", "device-elsewhere", app).getTokensIdList());
        assertEquals("DMC-0001-SP-2", opaqueTokenId(MeaPushProvisioning.getSamsungPayTokenizationData(
                CARD_A_PARAMS, "u", "d", app).getOpaquePaymentCard()));

        Outcome samsungPay = new Outcome();
        // With wallet and device ids "other", the Samsung Pay token list comes back empty rather
        // than failing.
        MeaPushProvisioning.getSamsungPayTokens(CARD_A_PARAMS, "other", "other", app, samsungPay);
        assertEquals(Collections.emptyList(), samsungPay.arg(2));

        Outcome googlePay = new Outcome();
        MeaPushProvisioning.getGooglePayTokenizationData(CARD_A_PARAMS, "w", "d", app, googlePay);
        assertEquals("DMC-0001-GP-2", opaqueTokenId((String) googlePay.arg(0)));
    }

    @Test
    public void assetsComeBackDecoded() throws Exception {
        // Data comes back Base64-decoded: the first content is SVG text 64 wide, and the second is
        // plain decoded text.
        MppMediaContent[] logo = MeaPushProvisioning.getAsset("asset-logo-1");
        assertEquals(MppMediaContent.Type.SVG, logo[0].getType());
        assertTrue(logo[0].getData().startsWith("<svg"));
        assertEquals(64, logo[0].getWidth());
        assertEquals("Pay Wallet", logo[1].getData());

        Outcome outcome = new Outcome();
        MeaPushProvisioning.getAsset("asset-logo-2", outcome);
        assertEquals("Shop Online", ((MppMediaContent[]) outcome.await())[0].getData());
    }

    @Test
    public void aCreatedReplyIsReadAndAReplyWithNoBodyIsSuccessWithNothing() throws Exception {
        // answerNextWith sets the next reply's status. A 201 reply is read like a 200, while a 204
        // with no body gives null in both the blocking and listener forms.
        server.answerNextWith(201);
        assertEquals(Arrays.asList(PAY_WALLET, SHOP_ONLINE),
                ids(MeaPushProvisioning.getTokenRequestors(Collections.singletonList("512345"))));
        server.answerNextWith(204);
        assertNull(MeaPushProvisioning.getTokenRequestors(Collections.singletonList("512345")));

        Outcome receipt = new Outcome();
        server.answerNextWith(204);
        MeaPushProvisioning.getTokenizationReceipt(PAY_WALLET, CARD_A_PARAMS, app, receipt);
        assertNull(receipt.arg(0));
    }

    @Test
    public void incorrectInputIsRefusedWith505BeforeAnythingIsSent() {
        // The request count is compared at the end to prove that none of these calls reached the
        // server.
        int requests = server.requestCount();
        assertEquals(505, codeOf(() -> MeaPushProvisioning.getTokenRequestors(Collections.emptyList())));
        assertEquals(505, codeOf(() -> MeaPushProvisioning.getTokenRequestorsWithSecret(Collections.emptyList())));
        assertEquals(505, codeOf(() -> MeaPushProvisioning.getAsset("")));
        assertEquals(505, codeOf(() -> MeaPushProvisioning.getTokenizationReceipt(PAY_WALLET, null, app)));
        // A card id of 65 characters is refused.
        assertEquals(505, codeOf(() -> MeaPushProvisioning.GooglePay.getTokens(
                MppCardDataParameters.withCardSecret("c".repeat(65), SECRET_A), null, null, app)));
        // An empty fourth part on its own is enough for refusal.
        assertEquals(505, codeOf(() -> MeaPushProvisioning.getTokenRequestorsWithEncryptedPan("aa", "bb", "cc", "")));
        assertEquals(505, codeOf(() -> MeaPushProvisioning.SamsungPay.getTokenizationData(null, null, null, app)));
        Outcome outcome = new Outcome();
        // The listener form reports 505 through the listener instead of throwing; this test method
        // declares no checked exception.
        MeaPushProvisioning.getTokenizationReceipt(PAY_WALLET, MppCardDataParameters.withCardSecret(CARD_A, ""), app,
                outcome);
        assertEquals(505, outcome.errorCode());
        assertEquals(requests, server.requestCount());
    }

    @Test
    public void backendFieldErrorsBecome601WithTheTraceId() {
        Outcome outcome = new Outcome();
        // A wrong secret passes the local checks, so the server's field error comes back as 601.
        // It is named DATA_VALIDATION_ERROR, with the field and reason in the message and a trace
        // id set.
        MeaPushProvisioning.GooglePay.getTokens(MppCardDataParameters.withCardSecret(CARD_A, "wrong"), null, null,
                app, outcome);
        assertEquals(601, outcome.errorCode());
        MppError error = (MppError) outcome.await();
        assertEquals("DATA_VALIDATION_ERROR", error.getName());
        assertTrue(error.getMessage(), error.getMessage().contains("cardSecret; Card secret does not match"));
        assertNotNull(error.getTraceId());
    }

    @Test
    public void aReplyThatFailsValidationIs507() {
        // Range "999999" gets a reply that fails validation after arrival, and this is reported as
        // 507.
        assertEquals(507, codeOf(() -> MeaPushProvisioning.getTokenRequestors(Collections.singletonList("999999"))));
    }

    @Test
    public void anUnreachableServerIsMappedByTheNetworkErrorMapper() throws Exception {
        // A config whose base URL has an unresolvable host makes the asset call fail with 204.
        writeConfig("unreachable", config("https://unknown-host.example/v1", "sid"), null);
        MeaPushProvisioning.Configuration.loadConfig("unreachable");
        assertEquals(204, codeOf(() -> MeaPushProvisioning.getAsset("asset-logo-1")));

        // A connection to port 1 on localhost, expected to be refused, maps to 201 instead.
        writeConfig("refused", config("https://localhost:1/v1", "sid"), null);
        MeaPushProvisioning.Configuration.loadConfig("refused");
        assertEquals(201, codeOf(() -> MeaPushProvisioning.getAsset("asset-logo-1")));
    }
}
