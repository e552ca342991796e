/*
 * Drives Echo.pushCard end to end against the stub server and the process-wide Google Pay wallet.
 * Each test starts from a reset server and an empty wallet, builds a fresh MainActivity, and may
 * first put card-0001 in the wallet by hand. It then calls pushCard through Host and, in resolved,
 * answers every Google Pay screen with OK until the call carries data. Besides the exact resolved
 * JSON, tests check that the push-provisioning SDK is gone afterwards; deleteSdk removes it if a
 * test left it up, so it cannot leak into the next test.
 */
package myaccount.wfs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.getcapacitor.PluginCall;
import com.google.android.gms.tapandpay.TapAndPay;
import com.sybetra.mpp.MeaPushProvisioning;
import com.sybetra.mpp.MppException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.StubServer;
import testsupport.Await;

/**
 * Echo.pushCard: PushCardPlugin.initMPP checks Google Pay for the card's token and pushes the card
 * when the token is there but not the default; MainActivity hands Google Pay's results to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCardPluginTest {

  /**
   * Appended after cardId and cardSecret in every pushCard value, so only the secret changes from
   * test to test.
   */
  private static final String ADDRESS = "\"displayCardName\":\"Jane card\",\"name\":\"JANE DOE\","
      + "\"address1\":\"1 Main Street\",\"locality\":\"Springfield\",\"administrativeArea\":\"IL\","
      + "\"countryCode\":\"US\",\"postalCode\":\"62701\",\"phoneNumber\":\"5550100\"";
  private StubServer server;
  private MainActivity main;

  @Before
  public void setUp() {
    server = StubServer.start();
    server.reset();
    // The wallet lives in static fields of TapAndPayClient, so without this a token or listener
    // from one test would still be there in the next.
    TapAndPay.resetWallet();
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @After
  public void deleteSdk() throws MppException {
    if (MeaPushProvisioning.isInitialized()) {
      MeaPushProvisioning.delete();
    }
  }

  /** The wallet's user adds card-0001 to Google Pay by hand; the token service tells the backend. */
  private void addCardByHand(boolean isDefault) {
    // The issuer token id is a fresh random UUID, so the server can only learn it here, at the
    // moment the token is made.
    String tokenId = TapAndPay.getClient(main).addTokenByHand("1234", 3, 3, isDefault);
    server.addToken("card-0001", "GOOGLE_PAY", null, null, tokenId);
  }

  private PluginCall pushCard(String secret) {
    // The secret is spliced in unescaped, so it must not contain a quote; pushCard("wrong") sends
    // {"value":{"cardId":"card-0001","cardSecret":"wrong",...address}}.
    return Host.call(main, "pushCard", "{\"cardId\":\"card-0001\",\"cardSecret\":\"" + secret + "\"," + ADDRESS + "}");
  }

  /** Confirms Google Pay's screens with OK until the call resolves. */
  private String resolved(PluginCall call) {
    while (call.getResolved() == null) {
      // Returns once the call is resolved or a screen was started for result; with neither for 20
      // s it throws AssertionError and fails the test.
      Await.until(() -> call.getResolved() != null || shadowOf(main).peekNextStartedActivityForResult() != null);
      IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
      if (started != null) {
        // An OK may lead the plugin to start another screen, hence the loop; a null here means the
        // call was resolved.
        Host.confirm(main, started);
      }
    }
    // Compared as exact text by the tests, so the order of keys and null members written as null
    // both matter.
    return call.getResolved().toString();
  }

  @Test
  public void pushesTheCardAndHandlesASecondPushAfresh() {
    addCardByHand(false);
    // card-0001 is in the wallet as 1234 and is not the default, so the push goes through, and the
    // reply holds the reference id and the hand-added last four digits.
    assertEquals("{\"code\":200,\"message\":null,\"data\":{\"tokenReferenceId\":\"DMC-0001-GP-3\","
        + "\"cardLastFourDigits\":\"1234\"}}", resolved(pushCard("s3cr3t-0001")));
    assertFalse(MeaPushProvisioning.isInitialized());

    // The same push again, now against a card already pushed, is answered with an error rather
    // than a second push; the next check shows it also ends with the SDK deleted.
    assertEquals("{\"code\":400,\"message\":\"GOOGLE_PAY_TOKEN_ALREADY_EXISTS\"}",
        resolved(pushCard("s3cr3t-0001")));
    assertFalse(MeaPushProvisioning.isInitialized());
  }

  @Test
  public void aCardNotInTheWalletIsNotFound() {
    // Nothing was added after the reset, so the wallet holds no token for the card.
    assertEquals("{\"code\":400,\"message\":\"GOOGLE_PAY_TOKEN_NOT_FOUND\"}", resolved(pushCard("s3cr3t-0001")));
    assertFalse(MeaPushProvisioning.isInitialized());
  }

  @Test
  public void aWrongSecretGivesTheBackendsError() {
    addCardByHand(false);
    // Only the secret differs from the success case; the server's error name comes back as the
    // message.
    assertEquals("{\"code\":400,\"message\":\"DATA_VALIDATION_ERROR\"}", resolved(pushCard("wrong")));
  }

  @Test
  public void theDefaultCardIsLeftAlone() {
    addCardByHand(true);
    PluginCall call = pushCard("s3cr3t-0001");
    // Nothing will resolve here, so the wait is for the SDK to be deleted; then the call must
    // still be unresolved, with no Google Pay screen started.
    Await.until(() -> !MeaPushProvisioning.isInitialized());
    assertNull(call.getResolved());
    assertNull(shadowOf(main).getNextStartedActivityForResult());
  }
}
