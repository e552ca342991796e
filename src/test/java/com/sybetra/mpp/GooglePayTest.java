/*
 * Runs SDK initialisation and the GooglePay calls under Robolectric, with a wallet client from
 * TapAndPay.getClient and the inherited test server. Calls that need a wallet screen start an
 * activity for result on the test activity. answer() feeds that screen's reply back through
 * handleOnActivityResult, so each flow finishes only once its screen is answered. Request codes
 * 1001, 1002, 1003 and 1005 belong to the create-wallet, push-tokenize, tokenize and select-token
 * screens. Codes checked include 101 before initialisation, 112 for a non-debuggable app, 1 for a
 * cancelled screen, and 701 to 703 for wallet outcomes.
 */
package com.sybetra.mpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.tapandpay.TapAndPay;
import com.google.android.gms.tapandpay.TapAndPayClient;
import com.google.android.gms.tapandpay.issuer.TokenInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCardEmulation;
import org.robolectric.shadows.ShadowNfcAdapter;

import testsupport.Await;

/** The SDK's lifecycle and its Google Pay calls, with the stand-in wallet and the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest extends SdkTestBase {

    /**
     * Prefix of the actions of the wallet screens the SDK starts; answer() appends the screen
     * name, such as CREATE_WALLET.
     */
    private static final String ACTION = "com.google.android.gms.tapandpay.stub.";
    private static final MppPaymentNetwork MC = MppPaymentNetwork.MASTERCARD;
    private Activity activity;
    private TapAndPayClient wallet;

    @Before
    public void startActivity() {
        // A fully set-up activity gives the SDK a place to start screens. wallet uses the same app
        // context, so tests can add tokens by hand and read what the SDK stored.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        wallet = TapAndPay.getClient(app);
    }

    /** Takes the screen the SDK started, checks its action and answers it as the user would. */
    private IntentForResult answer(String action, int expectedRequestCode, int resultCode) throws MppException {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ACTION + action, started.intent.getAction());
        assertEquals(expectedRequestCode, started.requestCode);
        assertTrue(MeaPushProvisioning.GooglePay.isPushCardRequestCode(started.requestCode));
        // The reply carries the started intent's extras back. handleOnActivityResult must return
        // true for a request code the SDK owns.
        assertTrue(MeaPushProvisioning.GooglePay.handleOnActivityResult(started.requestCode, resultCode,
                new Intent().putExtras(started.intent), activity));
        return started;
    }

    /**
     * Pushes card A to Google Pay; the outcome fills only after the screens it opens are answered.
     */
    private Outcome push() throws MppException {
        Outcome outcome = new Outcome();
        MeaPushProvisioning.GooglePay.pushCard(CARD_A_PARAMS, "Jane card", null, activity, outcome);
        return outcome;
    }

    @Test
    public void lifecycle() throws Exception {
        // After delete, every call fails with 101, a second delete included, until initialize runs
        // again.
        assertTrue(MeaPushProvisioning.isInitialized());
        MeaPushProvisioning.delete();
        assertFalse(MeaPushProvisioning.isInitialized());
        assertEquals(101, codeOf(() -> MeaPushProvisioning.GooglePay.getRegisteredTokens(new WalletTokens())));
        assertEquals(101, codeOf(MeaPushProvisioning::delete));
        MeaPushProvisioning.initialize(app);
        assertTrue(MeaPushProvisioning.isInitialized());
        assertEquals("mpp-prod-1.5.1-130", MeaPushProvisioning.Configuration.versionName());
    }

    @Test
    public void initializeRefusesAnAppThatIsNotDebuggable() throws MppException {
        // Deleting first lets initialize run again. With the debuggable flag cleared, it fails
        // with 112 and the SDK stays uninitialised.
        MeaPushProvisioning.delete();
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(112, codeOf(() -> MeaPushProvisioning.initialize(app)));
        assertFalse(MeaPushProvisioning.isInitialized());
    }

    @Test
    public void pushCreatesTheWalletFirstThenPushesTheToken() throws Exception {
        // An empty wallet makes the push open CREATE_WALLET first. PUSH_TOKENIZE starts only
        // afterwards and asynchronously, hence the wait.
        Outcome outcome = push();
        answer("CREATE_WALLET", 1001, Activity.RESULT_OK);
        Await.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult pushed = answer("PUSH_TOKENIZE", 1002, Activity.RESULT_OK);

        // The listener gets the token id, last four digits and network in onSuccess order. The
        // same id went to the wallet as extra_issuer_token_id, and the display name passed to
        // pushCard reached the stored token.
        assertEquals("DMC-0001-GP-2", outcome.arg(0));
        assertEquals("1234", outcome.arg(1));
        assertEquals(MC, outcome.arg(2));
        assertEquals("DMC-0001-GP-2", pushed.intent.getStringExtra("extra_issuer_token_id"));
        assertEquals("Jane card", ((List<TokenInfo>) wallet.listTokens().getResult()).get(0).getDisplayName());
    }

    @Test
    public void aCancelledPushFailsWithCode1() throws Exception {
        // An existing wallet token means the wallet already exists, so the push goes straight to
        // PUSH_TOKENIZE; cancelling that screen fails with code 1.
        wallet.addTokenByHand("9999", 4, 4, false);
        Outcome outcome = push();
        Await.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        answer("PUSH_TOKENIZE", 1002, Activity.RESULT_CANCELED);
        assertEquals(1, outcome.errorCode());
    }

    @Test
    public void aTokenAlreadyInTheWalletEndsThePushWith703() throws Exception {
        wallet.addTokenByHand("9999", 4, 4, false);
        push();
        Await.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        answer("PUSH_TOKENIZE", 1002, Activity.RESULT_OK);

        // A second push of the same card fails with 703 before any screen opens, because its token
        // is now in the wallet.
        Outcome again = push();
        assertEquals(703, again.errorCode());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void walletChecks() throws Exception {
        Outcome notThere = new Outcome();
        // The card has no wallet token yet, so the check ends in 702.
        MeaPushProvisioning.GooglePay.checkWalletForCardToken(CARD_A_PARAMS, notThere);
        assertEquals(702, notThere.errorCode());

        String tokenId = wallet.addTokenByHand("1234", MC.getGooglePayCardNetwork(), MC.getGooglePayTokenProvider(), true);
        // Once the server records card A's Google Pay token under the wallet's token id, the card
        // check returns it. It is ACTIVE and default because it was added as selected.
        server.addToken(CARD_A, "GOOGLE_PAY", null, null, tokenId);
        Outcome byCard = new Outcome();
        MeaPushProvisioning.GooglePay.checkWalletForCardToken(CARD_A_PARAMS, byCard);
        GooglePayTokenInfo found = (GooglePayTokenInfo) byCard.await();
        assertEquals(tokenId, found.getTokenId());
        assertEquals(GooglePayTokenState.ACTIVE, found.getTokenState());
        assertTrue(found.isSelectedAsDefault());

        Outcome byId = new Outcome();
        // The network and token id find the same token without any card data.
        MeaPushProvisioning.GooglePay.checkWalletForToken(MC, tokenId, byId);
        assertEquals(tokenId, ((GooglePayTokenInfo) byId.await()).getTokenId());

        wallet.addTokenByHand("5678", 4, 4, false);
        WalletTokens all = new WalletTokens();
        // getRegisteredTokens lists every wallet token, two here. checkWalletForCardSuffix keeps
        // only those whose card number ends in the given digits.
        MeaPushProvisioning.GooglePay.getRegisteredTokens(all);
        assertEquals(2, ((List<?>) all.await()).size());
        WalletTokens bySuffix = new WalletTokens();
        MeaPushProvisioning.GooglePay.checkWalletForCardSuffix("5678", bySuffix);
        assertEquals("5678", ((List<TokenInfo>) bySuffix.await()).get(0).getFpanLastFour());
        assertEquals(1, ((List<?>) bySuffix.await()).size());

        Outcome tokenized = new Outcome();
        // Gives TRUE for the last four digits of the card whose token was added above.
        MeaPushProvisioning.GooglePay.isTokenized("1234", "Obnerex", MC, tokenized);
        assertEquals(Boolean.TRUE, tokenized.await());

        Outcome view = new Outcome();
        // A known token id gives a PendingIntent, while an unknown one fails with 501.
        MeaPushProvisioning.GooglePay.viewToken(tokenId, MC, view);
        assertTrue(view.await() instanceof PendingIntent);
        Outcome noView = new Outcome();
        MeaPushProvisioning.GooglePay.viewToken("unknown", MC, noView);
        assertEquals(501, noView.errorCode());
    }

    @Test
    public void onlyTheLastTokensNotFoundBecomes702() throws Exception {
        Outcome outcome = new Outcome();
        // An unknown token id ends in 702, named GOOGLE_PAY_TOKEN_NOT_FOUND.
        MeaPushProvisioning.GooglePay.checkWalletForToken(MC, "unknown", outcome);
        assertEquals(702, outcome.errorCode());
        assertEquals("GOOGLE_PAY_TOKEN_NOT_FOUND", ((MppError) outcome.await()).getName());
    }

    @Test
    public void tokenDialogsAnswerThroughHandleOnActivityResult() throws Exception {
        String tokenId = wallet.addTokenByHand("1234", MC.getGooglePayCardNetwork(), MC.getGooglePayTokenProvider(), false);
        // Built by hand from the wallet token's id, so tokenize, select and delete act on that
        // wallet entry.
        GooglePayTokenInfo token = new GooglePayTokenInfo(tokenId, GooglePayTokenState.ACTIVE, MC, false);
        AtomicInteger changes = new AtomicInteger();
        GooglePayDataChangedListener listener = changes::incrementAndGet;
        // The listener counts wallet data changes. It reaches three by the end of the dialogs, and
        // counts none after removal even when another token is added.
        MeaPushProvisioning.GooglePay.registerDataChangedListener(listener);

        Outcome tokenized = new Outcome();
        MeaPushProvisioning.GooglePay.tokenize(token, "Jane card", activity, tokenized);
        // TOKENIZE uses request code 1003, and an OK reply yields TRUE.
        answer("TOKENIZE", 1003, Activity.RESULT_OK);
        assertEquals(Boolean.TRUE, tokenized.await());

        Outcome selected = new Outcome();
        MeaPushProvisioning.GooglePay.requestTokenSelectDialog(activity, token, selected);
        // Cancelling SELECT_TOKEN fails with code 1, yet the wallet still reports the token as
        // selected.
        answer("SELECT_TOKEN", 1005, Activity.RESULT_CANCELED);
        assertEquals(1, selected.errorCode());
        assertTrue(wallet.getTokenStatus(MC.getGooglePayTokenProvider(), tokenId).getResult().isSelected());

        Outcome deleted = new Outcome();
        MeaPushProvisioning.GooglePay.requestTokenDeleteDialog(activity, token, deleted);
        // The delete dialog's request code is read, not fixed. Result code 7 with no intent fails
        // with 701 carrying 7 as the Google API error code, and the wallet ends empty.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(MeaPushProvisioning.GooglePay.isPushCardRequestCode(started.requestCode));
        MeaPushProvisioning.GooglePay.handlePushCardOnActivityResult(started.requestCode, 7, null, activity);
        assertEquals(701, deleted.errorCode());
        assertEquals(7, ((MppError) deleted.await()).getGoogleApiErrorCode());
        assertTrue(wallet.listTokens().getResult().isEmpty());

        assertEquals(3, changes.get());
        MeaPushProvisioning.GooglePay.removeDataChangedListener(listener);
        wallet.addTokenByHand("1111", 4, 4, false);
        assertEquals(3, changes.get());
    }

    @Test
    public void aRequestCodeThatIsNotGooglePaysIsLeftToTheApp() throws MppException {
        // Code 42 is not the SDK's, so both calls return false and leave it to the app.
        assertFalse(MeaPushProvisioning.GooglePay.handleOnActivityResult(42, Activity.RESULT_OK, null, activity));
        assertFalse(MeaPushProvisioning.GooglePay.isPushCardRequestCode(42));
    }

    @Test
    public void defaultPaymentApplicationAndGooglePayApp() throws Exception {
        // Without NFC and host card emulation, nothing is started.
        MeaPushProvisioning.GooglePay.setAsDefaultPaymentApplication(activity, 7);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        assertFalse(MeaPushProvisioning.GooglePay.isDefaultPaymentApplication(app));
        // With the Google Pay HCE service set as default for "payment", only the Google Pay check
        // is true.
        ShadowCardEmulation.setDefaultServiceForCategory(new ComponentName("com.google.android.gms",
                "com.google.android.gms.tapandpay.hce.service.TpHceService"), "payment");
        assertTrue(MeaPushProvisioning.GooglePay.isDefaultPaymentApplication(app));
        assertFalse(MeaPushProvisioning.SamsungPay.isDefaultPaymentApplication(app));

        // Now ACTION_CHANGE_DEFAULT starts with the caller's request code and the Google Pay
        // component as an extra. The Samsung Pay form starts its screen with its own code.
        MeaPushProvisioning.GooglePay.setAsDefaultPaymentApplication(activity, 7);
        IntentForResult googlePay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT", googlePay.intent.getAction());
        assertEquals(7, googlePay.requestCode);
        assertEquals("com.google.android.gms", ((ComponentName) googlePay.intent.getParcelableExtra("component"))
                .getPackageName());
        MeaPushProvisioning.SamsungPay.setAsDefaultPaymentApplication(activity, 8);
        assertEquals(8, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // sendUserToGooglePay starts nothing until a launcher activity of the Google Pay package
        // exists, and then starts that package.
        shadowOf(activity).clearNextStartedActivities();
        MeaPushProvisioning.GooglePay.sendUserToGooglePay(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ComponentName googlePayApp = new ComponentName("com.google.android.apps.walletnfcrel", "Wallet");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(googlePayApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(googlePayApp, launcher);
        MeaPushProvisioning.GooglePay.sendUserToGooglePay(activity);
        assertEquals("com.google.android.apps.walletnfcrel",
                shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }
}
