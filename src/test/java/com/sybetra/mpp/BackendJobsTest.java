package com.sybetra.mpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push backend calls of MeaPushProvisioning, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest extends SdkTestBase {

    private static final String PAY_WALLET = "50110030273";
    private static final String SHOP_ONLINE = "50120052123";

    private static List<String> ids(List<MppTokenRequestor> requestors) {
        List<String> ids = new ArrayList<>();
        requestors.forEach(r -> ids.add(r.getTokenRequestorId()));
        return ids;
    }

    /** A listener of any kind that keeps its success value or its error. */
    private static MppGetTokenRequestorsListener requestors(AtomicReference<Object> outcome) {
        return new MppGetTokenRequestorsListener() {
            @Override
            public void onSuccess(List<MppTokenRequestor> tokenRequestors) {
                outcome.set(tokenRequestors);
            }

            @Override
            public void onFailure(MppError error) {
                outcome.set(error);
            }
        };
    }

    @Test
    public void tokenRequestorsByAccountRange() throws Exception {
        List<MppTokenRequestor> found = MeaPushProvisioning.getTokenRequestors(Collections.singletonList("512345"));
        assertEquals(Arrays.asList(PAY_WALLET, SHOP_ONLINE), ids(found));
        assertEquals(MppTokenRequestorType.MERCHANT, found.get(1).getTokenRequestorType());
        assertEquals(MppPushMethod.ANDROID, found.get(0).getSupportedPushMethods()[0]);

        AtomicReference<Object> outcome = new AtomicReference<>();
        MeaPushProvisioning.getTokenRequestors(Collections.singletonList("4111"), requestors(outcome));
        assertEquals(Collections.singletonList(PAY_WALLET), ids((List<MppTokenRequestor>) await(outcome)));
    }

    @Test
    public void tokenRequestorsWithSecretAndWithEncryptedPan() throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        MeaPushProvisioning.getTokenRequestorsWithSecret(
                Collections.singletonList(new CardInfo("card-0002", "s3cr3t-0002")), requestors(outcome));
        assertEquals(Collections.singletonList(PAY_WALLET), ids((List<MppTokenRequestor>) await(outcome)));

        String[] pan = encryptPan("5123450000001234", server.panPublicKey());
        assertEquals(Arrays.asList(PAY_WALLET, SHOP_ONLINE),
                ids(MeaPushProvisioning.getTokenRequestorsWithEncryptedPan(pan[0], pan[2], pan[1], pan[3])));
    }

    @Test
    public void tokenizationReceiptWithSecretAndWithEncryptedPan() throws Exception {
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        MeaPushProvisioning.getTokenizationReceipt(PAY_WALLET, CARD_A_PARAMS, app,
                new MppGetTokenizationReceiptListener() {
                    @Override
                    public void onSuccess(String receipt, List<MppAvailablePushMethod> methods) {
                        outcome.set(new Object[] {receipt, methods});
                    }

                    @Override
                    public void onFailure(MppError error) {
                        outcome.set(new Object[] {error});
                    }
                });
        Object[] got = await(outcome);
        assertTrue(((String) got[0]).startsWith("RCPT-" + PAY_WALLET + "-1234-"));
        List<MppAvailablePushMethod> methods = (List<MppAvailablePushMethod>) got[1];
        assertEquals(MppPushMethod.ANDROID, methods.get(0).getType());
        assertEquals("paywallet://push", methods.get(0).getUri());

        String[] pan = encryptPan("5123450000001234", server.panPublicKey());
        MppGetTokenizationReceiptResponseData receipt = MeaPushProvisioning.getTokenizationReceipt(SHOP_ONLINE,
                MppCardDataParameters.withEncryptedPan(pan[0], pan[1], pan[2], pan[3]), app);
        assertTrue(receipt.getPushAccountReceipt().startsWith("RCPT-" + SHOP_ONLINE));
        assertEquals("https://shop.example/push", receipt.getAvailablePushMethods().get(0).getUri());
    }

    @Test
    public void tokensAndTokenizationDataPerWallet() throws Exception {
        MppGetTokensResponseData googlePay = MeaPushProvisioning.GooglePay.getTokens(CARD_A_PARAMS, null, null, app);
        assertEquals(MppPaymentNetwork.MASTERCARD, googlePay.getPaymentNetwork());
        assertEquals("1234", googlePay.getLastFourDigits());
        assertEquals(Collections.singletonList("DMC-0001-GP-1"), googlePay.getTokensIdList());

        AtomicReference<List<String>> samsungPay = new AtomicReference<>();
        MeaPushProvisioning.SamsungPay.getTokens(CARD_A_PARAMS, null, null, app, new MppGetTokensListener() {
            @Override
            public void onSuccess(MppPaymentNetwork network, String lastFour, List<String> tokenIds) {
                samsungPay.set(tokenIds);
            }

            @Override
            public void onFailure(MppError error) {
                fail(error.toString());
            }
        });
        assertEquals(Collections.singletonList("DMC-0001-SP-1"), await(samsungPay));

        AtomicReference<String> opaqueCard = new AtomicReference<>();
        MeaPushProvisioning.GooglePay.getTokenizationData(CARD_A_PARAMS, "wallet-1", "device-1", app,
                new MppGetOemTokenizationDataListener() {
                    @Override
                    public void onSuccess(String opc, String lastFour, MppPaymentNetwork network,
                                          MppBillingAddress address, List<String> tokenIds) {
                        assertEquals("Springfield", address.getCity());
                        assertEquals(Collections.singletonList("DMC-0001-GP-2"), tokenIds);
                        opaqueCard.set(opc);
                    }

                    @Override
                    public void onFailure(MppError error) {
                        fail(error.toString());
                    }
                });
        JSONObject opc = new JSONObject(new String(Base64.decode(await(opaqueCard), Base64.DEFAULT)));
        assertEquals("DMC-0001-GP-2", opc.getString("tokenReferenceId"));

        MppGetOemTokenizationDataResponseData visa = MeaPushProvisioning.SamsungPay.getTokenizationData(
                MppCardDataParameters.withCardSecret("card-0002", "s3cr3t-0002"), "user-1", "device-1", app);
        assertEquals(MppPaymentNetwork.VISA, visa.getPaymentNetwork());
        assertEquals("5678", visa.getLastFourDigits());
    }

    @Test
    public void deprecatedFormsAskForTheirWalletsTokens() throws Exception {
        assertEquals(Collections.singletonList("DMC-0001-GP-1"), MeaPushProvisioning.getGooglePayTokens(
                CARD_A_PARAMS, "wallet-elsewhere", "device-elsewhere", app).getTokensIdList());
        assertEquals("DMC-0001-SP-2", new JSONObject(new String(Base64.decode(MeaPushProvisioning
                .getSamsungPayTokenizationData(CARD_A_PARAMS, "u", "d", app).getOpaquePaymentCard(), Base64.DEFAULT)))
                .getString("tokenReferenceId"));

        AtomicReference<List<String>> samsungPay = new AtomicReference<>();
        MeaPushProvisioning.getSamsungPayTokens(CARD_A_PARAMS, "other", "other", app, new MppGetTokensListener() {
            @Override
            public void onSuccess(MppPaymentNetwork network, String lastFour, List<String> tokenIds) {
                samsungPay.set(tokenIds);
            }

            @Override
            public void onFailure(MppError error) {
                fail(error.toString());
            }
        });
        assertEquals(Collections.emptyList(), await(samsungPay));

        AtomicReference<MppPaymentNetwork> googlePay = new AtomicReference<>();
        MeaPushProvisioning.getGooglePayTokenizationData(CARD_A_PARAMS, "w", "d", app,
                new MppGetOemTokenizationDataListener() {
                    @Override
                    public void onSuccess(String opc, String lastFour, MppPaymentNetwork network,
                                          MppBillingAddress address, List<String> tokenIds) {
                        googlePay.set(network);
                    }

                    @Override
                    public void onFailure(MppError error) {
                        fail(error.toString());
                    }
                });
        assertEquals(MppPaymentNetwork.MASTERCARD, await(googlePay));
    }

    @Test
    public void assetsComeBackDecoded() throws Exception {
        MppMediaContent[] logo = MeaPushProvisioning.getAsset("asset-logo-1");
        assertEquals(MppMediaContent.Type.SVG, logo[0].getType());
        assertTrue(logo[0].getData().startsWith("<svg"));
        assertEquals(64, logo[0].getWidth());
        assertEquals("Pay Wallet", logo[1].getData());

        AtomicReference<MppMediaContent[]> outcome = new AtomicReference<>();
        MeaPushProvisioning.getAsset("asset-logo-2", new MppGetAssetListener() {
            @Override
            public void onSuccess(MppMediaContent[] mediaContents) {
                outcome.set(mediaContents);
            }

            @Override
            public void onFailure(MppError error) {
                fail(error.toString());
            }
        });
        assertEquals("Shop Online", await(outcome)[0].getData());
    }

    private static int codeOf(ThrowingCall call) {
        try {
            call.run();
        } catch (MppException e) {
            return e.getMppError().getCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no MppException");
    }

    private interface ThrowingCall {
        void run() throws Exception;
    }

    @Test
    public void incorrectInputIsRefusedWith505BeforeAnythingIsSent() throws Exception {
        int requests = server.requestCount();
        assertEquals(505, codeOf(() -> MeaPushProvisioning.getTokenRequestors(Collections.emptyList())));
        assertEquals(505, codeOf(() -> MeaPushProvisioning.getTokenRequestorsWithSecret(Collections.emptyList())));
        assertEquals(505, codeOf(() -> MeaPushProvisioning.getAsset("")));
        assertEquals(505, codeOf(() -> MeaPushProvisioning.getTokenizationReceipt(PAY_WALLET, null, app)));
        assertEquals(505, codeOf(() -> MeaPushProvisioning.GooglePay.getTokens(
                MppCardDataParameters.withCardSecret("c".repeat(65), SECRET_A), null, null, app)));
        assertEquals(505, codeOf(() -> MeaPushProvisioning.getTokenRequestorsWithEncryptedPan("aa", "bb", "cc", "")));
        assertEquals(505, codeOf(() -> MeaPushProvisioning.SamsungPay.getTokenizationData(null, null, null, app)));
        assertEquals(requests, server.requestCount());
    }

    @Test
    public void backendFieldErrorsBecome601WithTheTraceId() {
        AtomicReference<MppError> outcome = new AtomicReference<>();
        MeaPushProvisioning.GooglePay.getTokens(MppCardDataParameters.withCardSecret(CARD_A, "wrong"), null, null,
                app, new MppGetTokensListener() {
                    @Override
                    public void onSuccess(MppPaymentNetwork network, String lastFour, List<String> tokenIds) {
                        fail();
                    }

                    @Override
                    public void onFailure(MppError error) {
                        outcome.set(error);
                    }
                });
        MppError error = await(outcome);
        assertEquals(601, error.getCode());
        assertEquals("DATA_VALIDATION_ERROR", error.getName());
        assertTrue(error.getMessage(), error.getMessage().contains("cardSecret; Card secret does not match"));
        assertNotNull(error.getTraceId());
    }

    @Test
    public void aReplyThatFailsValidationIs507() {
        assertEquals(507, codeOf(() -> MeaPushProvisioning.getTokenRequestors(Collections.singletonList("999999"))));
    }

    @Test
    public void anUnreachableServerIsMappedByTheNetworkErrorMapper() throws Exception {
        writeConfig("unreachable", config("https://unknown-host.example/v1", "sid"), null);
        MeaPushProvisioning.Configuration.loadConfig("unreachable");
        assertEquals(204, codeOf(() -> MeaPushProvisioning.getAsset("asset-logo-1")));

        writeConfig("refused", config("https://localhost:1/v1", "sid"), null);
        MeaPushProvisioning.Configuration.loadConfig("refused");
        assertEquals(201, codeOf(() -> MeaPushProvisioning.getAsset("asset-logo-1")));
    }
}
