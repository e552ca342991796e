/*
 * Runs the SDK's Samsung Pay calls against the Samsung Pay SDK classes on the test classpath and
 * the server started by SdkTestBase. SamsungPay.setStatusForTest fixes the wallet status the SDK
 * will see, and CardManager.addCardByHand adds a card directly to the wallet. The SDK calls report
 * through listeners, so each test passes an Outcome, or a list-typed subclass, and blocks in
 * await, arg or errorCode until the listener fires. Wallets are emptied in SdkTestBase.startFresh,
 * so a token exists only after a push in the same test.
 */
package com.sybetra.mpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.card.Card;
import com.samsung.android.sdk.samsungpay.v2.card.CardManager;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's Samsung Pay calls, with the stand-in Samsung Pay app and the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class SamsungPayTest extends SdkTestBase {

    /**
     * Sets the status before the call so getStatus sees it. The result is whatever the listener
     * received: a SamsungPayStatus on success or an MppError.
     */
    private Object status(int status, int reason) throws MppException {
        SamsungPay.setStatusForTest(status, reason);
        Outcome outcome = new Outcome();
        MeaPushProvisioning.SamsungPay.getStatus(outcome);
        return outcome.await();
    }

    /**
     * Returns without waiting, so the caller chooses between arg for a success and errorCode for a
     * failure.
     */
    private Outcome push() throws MppException {
        Outcome outcome = new Outcome();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MeaPushProvisioning.SamsungPay.pushCard(CARD_A_PARAMS, activity, outcome);
        return outcome;
    }

    @Test
    public void statusMapsEachStateAndReason() throws MppException {
        // The reason code only matters alongside SPAY_NOT_READY: with reason 0 the status is plain
        // NOT_READY, while the two known reasons give their own statuses.
        assertEquals(SamsungPayStatus.SAMSUNG_PAY_NOT_SUPPORTED, status(SpaySdk.SPAY_NOT_SUPPORTED, 0));
        assertEquals(SamsungPayStatus.SAMSUNG_PAY_READY, status(SpaySdk.SPAY_READY, 0));
        assertEquals(SamsungPayStatus.SAMSUNG_PAY_NOT_READY, status(SpaySdk.SPAY_NOT_READY, 0));
        assertEquals(SamsungPayStatus.SAMSUNG_PAY_SETUP_NOT_COMPLETED,
                status(SpaySdk.SPAY_NOT_READY, SpaySdk.ERROR_SPAY_SETUP_NOT_COMPLETED));
        assertEquals(SamsungPayStatus.SAMSUNG_PAY_APP_NEED_TO_UPDATE,
                status(SpaySdk.SPAY_NOT_READY, SpaySdk.ERROR_SPAY_APP_NEED_TO_UPDATE));
        // 7 is not one of the known states, so it falls through to UNEXPECTED_STATUS instead of
        // failing.
        assertEquals(SamsungPayStatus.SAMSUNG_PAY_UNEXPECTED_STATUS, status(7, 0));
    }

    @Test
    public void activateAndUpdateOpenSamsungPay() throws MppException {
        // These start activities from the application context, so they are read from the
        // application's shadow, not an activity's.
        MeaPushProvisioning.SamsungPay.activate();
        assertEquals("com.samsung.android.spay.stub.ACTIVATE", shadowOf(app).getNextStartedActivity().getAction());
        MeaPushProvisioning.SamsungPay.update();
        assertEquals("com.samsung.android.spay.stub.UPDATE", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void pushAddsTheCardThatTheWalletChecksThenFind() throws MppException {
        // A READY wallet is needed for the push to go through; with NOT_READY it ends in 804, as
        // tested below.
        SamsungPay.setStatusForTest(SpaySdk.SPAY_READY, 0);
        Outcome pushed = push();
        // The three-value onSuccess is stored as an array: token id, last four digits, network.
        assertEquals("DMC-0001-SP-2", pushed.arg(0));
        assertEquals("1234", pushed.arg(1));
        assertEquals(MppPaymentNetwork.MASTERCARD, pushed.arg(2));

        Outcome byCard = new Outcome();
        // The same card parameters now find the token just pushed, ACTIVE and selected as default.
        MeaPushProvisioning.SamsungPay.checkWalletForCardToken(CARD_A_PARAMS, byCard);
        SamsungPayTokenInfo found = (SamsungPayTokenInfo) byCard.await();
        assertEquals("DMC-0001-SP-2", found.getTokenId());
        assertEquals(SamsungPayTokenState.ACTIVE, found.getTokenState());
        assertEquals(MppPaymentNetwork.MASTERCARD, found.getPaymentNetwork());
        assertTrue(found.isSelectedAsDefault());

        Outcome byId = new Outcome();
        MeaPushProvisioning.SamsungPay.checkWalletForToken("DMC-0001-SP-2", byId);
        assertEquals("DMC-0001-SP-2", ((SamsungPayTokenInfo) byId.await()).getTokenId());

        // A second card added directly alongside the pushed one makes the registered list two
        // long.
        CardManager.addCardByHand("other-card", "5678", SpaySdk.Brand.VISA, false);
        SamsungCards cards = new SamsungCards();
        MeaPushProvisioning.SamsungPay.getRegisteredTokens(cards);
        assertEquals(2, ((List<Card>) cards.await()).size());
        SamsungTokens bySuffix = new SamsungTokens();
        // The suffix lookup matches on the last four digits and maps the wallet brand, so VISA
        // becomes MppPaymentNetwork.VISA.
        MeaPushProvisioning.SamsungPay.checkWalletForCardSuffix("5678", bySuffix);
        SamsungPayTokenInfo visa = ((List<SamsungPayTokenInfo>) bySuffix.await()).get(0);
        assertEquals("other-card", visa.getTokenId());
        assertEquals(MppPaymentNetwork.VISA, visa.getPaymentNetwork());
        SamsungTokens none = new SamsungTokens();
        MeaPushProvisioning.SamsungPay.checkWalletForCardSuffix("0000", none);
        // An unmatched suffix succeeds with an empty list rather than an error.
        assertEquals(Collections.emptyList(), none.await());
    }

    @Test
    public void aTokenNotInTheWalletIs801() throws MppException {
        SamsungPay.setStatusForTest(SpaySdk.SPAY_READY, 0);
        Outcome outcome = new Outcome();
        // Nothing has been pushed in this test, so the wallet has no token for this card and the
        // listener gets error 801.
        MeaPushProvisioning.SamsungPay.checkWalletForCardToken(CARD_A_PARAMS, outcome);
        assertEquals(801, outcome.errorCode());
        assertEquals("SAMSUNG_PAY_ERROR", ((MppError) outcome.await()).getName());
    }

    @Test
    public void pushFailsWith804WhenWalletInfoFails() throws MppException {
        SamsungPay.setStatusForTest(SpaySdk.SPAY_NOT_READY, 0);
        assertEquals(804, push().errorCode());
    }

    @Test
    public void aMissingServiceIdIs801BeforeAnyListener() throws Exception {
        // The service id is written as JSON null, so the loaded config has no Samsung Pay service
        // id.
        writeConfig("no-samsung", config("https://mpp.payments.example/mpp/tokenmanage/v1", null), null);
        MeaPushProvisioning.Configuration.loadConfig("no-samsung");
        Outcome outcome = new Outcome();
        // Both calls throw synchronously with 801, which codeOf catches, instead of reporting
        // through the listener.
        assertEquals(801, codeOf(() -> MeaPushProvisioning.SamsungPay.getStatus(outcome)));
        assertEquals(801, codeOf(this::push));
    }
}
