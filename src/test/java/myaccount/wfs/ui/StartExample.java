/*
 * Runs one plugin call as a demonstration and prints what happens instead of asserting. run reads
 * the method and the JSON value from system properties and may first add the value's card to the
 * shared wallet, telling the stub server its token id. It then makes the call through Host and
 * loops over every activity started for result. CardActivity is launched, reported on and closed
 * by showCard, while any other screen is confirmed with OK. The loop ends when the call resolves;
 * an Await timeout is caught and reported instead of failing the run.
 */
package myaccount.wfs.ui;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.getcapacitor.PluginCall;
import com.google.android.gms.tapandpay.TapAndPay;
import com.obnerex.mobile.R;
import com.sybetra.mpp.MppPaymentNetwork;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.StubServer;
import testsupport.Await;

/**
 * The start example (README, "Start"). Android (here Robolectric) starts MainActivity; this does
 * the host's part and no more: it starts the stub server, makes the plugin call given by -Dcall
 * with the JSON of -Dvalue as the web page would, answers the screens started for result as the
 * system and the user would, and prints what the screens show and what the call resolves. With
 * -Dhand.lastDigits (and -Dhand.network, default MASTERCARD) the wallet's user has first added the
 * value's card to Google Pay by hand. Left out of the test run; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

  private StubServer server;
  private MainActivity main;

  @Test
  public void run() throws JSONException {
    server = StubServer.start();
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The default is empty, which makes run only list the bridge's plugin names and stop.
    String method = System.getProperty("call", "");
    if (method.isEmpty()) {
      System.out.println("MainActivity started; its bridge holds: " + main.getBridge().getPluginNames());
      return;
    }
    // A missing -Dvalue becomes an empty object, so the call gets options {"value":{}}.
    String value = System.getProperty("value", "{}");
    String lastDigits = System.getProperty("hand.lastDigits");
    if (lastDigits != null) {
      MppPaymentNetwork network = MppPaymentNetwork.valueOf(System.getProperty("hand.network", "MASTERCARD"));
      String tokenId = TapAndPay.getClient(main).addTokenByHand(lastDigits,
          network.getGooglePayCardNetwork(), network.getGooglePayTokenProvider(), false);
      // The value's cardId ties the hand-added token to the card on the server; a value without
      // cardId throws JSONException out of run.
      server.addToken(new JSONObject(value).getString("cardId"), "GOOGLE_PAY", null, null, tokenId);
      System.out.println("Google Pay: the user added the card by hand, token " + tokenId);
    }

    PluginCall call = Host.call(main, method, value);
    try {
      while (call.getResolved() == null) {
        // Returns as soon as the call is resolved or an activity was started for result; otherwise
        // it throws AssertionError after 20 s, caught below.
        Await.until(() -> call.getResolved() != null
            || shadowOf(main).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        if (started == null) {
          // Nothing was started, so the wait ended because the call was resolved.
          break;
        } else if (CardActivity.class.getName().equals(started.intent.getComponent() == null
            ? null : started.intent.getComponent().getClassName())) {
          showCard(started);
        } else {
          System.out.println("Google Pay screen " + started.intent.getAction() + ": OK");
          Host.confirm(main, started);
        }
      }
      System.out.println("Resolved: " + call.getResolved());
    } catch (AssertionError timedOut) {
      System.out.println("Nothing resolved.");
    }
  }

  private void showCard(IntentForResult started) {
    // Counting from the number of requests made before launch lets the waits below see only the
    // requests this CardActivity makes.
    int requests = server.requestCount();
    CardActivity card = Host.startCard(started).get();
    // Waits for the activity's first request; settle then gives its response time to reach the
    // views before their visibility is read.
    Await.until(() -> server.requestCount() > requests);
    Await.settle();
    System.out.println("CardActivity after the secret request: loader " + visibility(card, R.id.loadingView)
        + ", card " + visibility(card, R.id.cardView) + ", close " + visibility(card, R.id.close));
    if (Host.view(card, R.id.cardView).getVisibility() == View.VISIBLE) {
      // With the card shown, a second request follows, and the card text is printed only once it
      // has settled.
      Await.until(() -> server.requestCount() > requests + 1);
      Await.settle();
      System.out.println("Card before a tap: " + Host.cardText(card));
      // Printing before and after shows what a tap on the card changes in its lines.
      Host.view(card, R.id.cardView).performClick();
      Await.settle();
      System.out.println("Card after a tap:  " + Host.cardText(card));
      Host.view(card, R.id.close).performClick();
    } else {
      card.onBackPressed();
    }
    // Nothing links the built CardActivity to main, so its result, set by close or back, is handed
    // over by hand.
    Host.returnResult(card, started, main);
  }

  private static String visibility(CardActivity card, int id) {
    int visibility = Host.view(card, id).getVisibility();
    // Any state other than VISIBLE or GONE is reported as invisible.
    return visibility == View.VISIBLE ? "visible" : visibility == View.GONE ? "gone" : "invisible";
  }
}
