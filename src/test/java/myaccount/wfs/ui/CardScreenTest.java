/*
 * Drives the card screen end to end: the echo plugin call on MainActivity starts CardActivity for
 * a result, the screen fetches the card secret and details from the server, and closing it returns
 * the result that resolves the plugin call. Host builds the call, starts CardActivity from the
 * captured intent and passes the result back. RxJavaHooks swaps the IO scheduler so a test can
 * freeze the fetch and inspect the loading state. StubServer's request count shows when taps or
 * screen loads reach the network.
 */
package myaccount.wfs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.PopupMenu;

import com.getcapacitor.PluginCall;
import com.obnerex.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import stubserver.StubServer;
import testsupport.Await;

/**
 * Echo.echo: MainActivity's plugin opens CardActivity, which fetches the card secret from the
 * lender and shows the card through the card-display SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class CardScreenTest {

  /**
   * Each masked segment stands for number, name and expiry, separated like the shown text; it
   * appears when details are hidden or unavailable.
   */
  private static final String MASKED = "**** **** **** **** | **** **** | **/**";
  private StubServer server;
  private MainActivity main;

  @Before
  public void setUp() {
    server = StubServer.start();
    server.reset();
    // A set-up MainActivity hosts the plugin and is the activity that receives CardActivity's
    // result.
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @After
  public void tearDown() {
    // Resets here as well, so a failed assertion before the in-test reset cannot leave the held
    // scheduler hooked into later tests.
    RxJavaHooks.reset();
  }

  @Test
  public void showsTheCardAndResolvesOnClose() {
    PluginCall call = Host.call(main, "echo", "{\"cardToken\":\"card-0001\",\"ledgerid\":\"LEDGER-1001\"}");
    // The intent started for a result is captured so Host can start CardActivity from it and later
    // answer that request.
    IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    // the secret's fetch waits until the loading state has been seen
    TestScheduler held = new TestScheduler();
    // Every IO scheduler request now returns the held scheduler. It must be set before startCard,
    // since the fetch is scheduled while the screen starts.
    RxJavaHooks.setOnIOScheduler(scheduler -> held);
    CardActivity card = Host.startCard(started).get();
    assertEquals(View.VISIBLE, Host.view(card, R.id.loadingView).getVisibility());
    assertEquals(View.INVISIBLE, Host.view(card, R.id.cardView).getVisibility());
    // The hook is reset before triggering, so later IO work, such as the tap's re-fetch, runs
    // normally while the held fetch now runs.
    RxJavaHooks.reset();
    held.triggerActions();

    String shown = "5123 4500 0000 1234 | JANE DOE | 12/28";
    // The result still arrives asynchronously after triggering, so the test waits for the text.
    Await.until(() -> Host.cardText(card).equals(shown));
    assertEquals(View.GONE, Host.view(card, R.id.loadingView).getVisibility());
    assertEquals(View.VISIBLE, Host.view(card, R.id.cardView).getVisibility());
    assertEquals(View.VISIBLE, Host.view(card, R.id.close).getVisibility());

    // the first tap shows the held data and drops it; the next finds nothing held and fetches anew
    int requests = server.requestCount();
    Host.view(card, R.id.cardView).performClick();
    assertEquals(requests, server.requestCount());
    Host.view(card, R.id.cardView).performClick();
    // The re-fetch makes two requests, the same as a screen load, and shows the same details
    // again.
    Await.until(() -> server.requestCount() == requests + 2);
    assertEquals(shown, Host.cardText(card));

    // the default menu hides and shows the details and copies each value
    Host.view(card, R.id.cardView).performLongClick();
    PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
    assertEquals("Hide Card Details", menu.getMenu().getItem(0).getTitle());
    assertEquals("Copy Card Number", menu.getMenu().getItem(1).getTitle());
    // Item 0 toggles the details, so choosing it while they are shown masks the text.
    menu.getMenu().performIdentifierAction(menu.getMenu().getItem(0).getItemId(), 0);
    assertEquals(MASKED, Host.cardText(card));
    menu.getMenu().performIdentifierAction(menu.getMenu().getItem(1).getItemId(), 0);
    ClipboardManager clipboard = card.getSystemService(ClipboardManager.class);
    // The copied number has the display's grouping spaces removed.
    assertEquals("5123450000001234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("Copy Card Number Success", ShadowToast.getTextOfLatestToast());
    Host.view(card, R.id.cardView).performLongClick();
    // With the details hidden, item 0 now offers to show them.
    assertEquals("Show Card Details", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle());

    Host.view(card, R.id.close).performClick();
    assertTrue(card.isFinishing());
    // Only returning the result to MainActivity resolves the call, and it resolves with an empty
    // object.
    Host.returnResult(card, started, main);
    assertEquals("{\"value\":{}}", call.getResolved().toString());
  }

  @Test
  public void unknownLedgerDropsTheLoaderAndCloseResolves() {
    PluginCall call = Host.call(main, "echo", "{\"cardToken\":\"card-0001\",\"ledgerid\":\"LEDGER-9999\"}");
    IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    CardActivity card = Host.startCard(started).get();
    // The close button appearing marks the end of the failed load, because the unknown ledger
    // gives no card.
    Await.until(() -> Host.view(card, R.id.close).getVisibility() == View.VISIBLE);

    assertEquals(View.GONE, Host.view(card, R.id.loadingView).getVisibility());
    assertEquals(View.INVISIBLE, Host.view(card, R.id.cardView).getVisibility());
    // The plugin call stays unresolved until the screen is closed, even after the load fails.
    assertNull(call.getResolved());
    Host.view(card, R.id.close).performClick();
    assertTrue(card.isFinishing());
    Host.returnResult(card, started, main);
    assertEquals("{\"value\":{}}", call.getResolved().toString());
  }

  @Test
  public void anotherCardsSecretShowsNoDetails() {
    // This ledger's secret belongs to another card, so the fetch finishes without revealing
    // details.
    Host.call(main, "echo", "{\"cardToken\":\"card-0001\",\"ledgerid\":\"LEDGER-1002\"}");
    // The count is taken before startCard, so the screen load's two requests can be awaited.
    int requests = server.requestCount();
    CardActivity card = Host.startCard(shadowOf(main).getNextStartedActivityForResult()).get();
    Await.until(() -> server.requestCount() == requests + 2);
    // settle lets the screen finish applying the fetched data before the checks.
    Await.settle();
    assertEquals(View.VISIBLE, Host.view(card, R.id.cardView).getVisibility());

    assertEquals(MASKED, Host.cardText(card));
    // A tap does not reveal the details either; the text stays masked.
    Host.view(card, R.id.cardView).performClick();
    assertEquals(MASKED, Host.cardText(card));
  }
}
