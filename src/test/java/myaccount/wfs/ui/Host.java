/*
 * Test helpers that play the web page, the system and the user around MainActivity. call wraps the
 * parsed JSON as options {"value": ...} and goes through the activity's Bridge, which runs the
 * plugin method before returning; the returned PluginCall is then polled for the data it was
 * resolved with. startCard, returnResult and confirm all take an IntentForResult recorded on an
 * activity's shadow. They feed a result back through shadowOf(...).receiveResult, which finds the
 * request code by matching that same intent among the ones started for result, then calls the
 * activity's onActivityResult. view and cardText read a launched CardActivity's layout.
 */
package myaccount.wfs.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.sybetra.mcd.EasyLaunchCardView;
import com.obnerex.mobile.R;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Does the host's part for tests and the start example: makes the web page's plugin calls, waits
 * for the app's background work, and answers the activities it starts for result as the system
 * and the user would.
 */
final class Host {

  private Host() {
  }

  /** Calls Echo.method({value: value}) as the web page would. */
  static PluginCall call(MainActivity main, String method, String value) {
    JSObject options = new JSObject();
    try {
      // The value text must be a JSON object and is nested, not merged: call(main, "pushCard",
      // "{\"cardId\":\"card-0001\"}") sends options {"value":{"cardId":"card-0001"}}. Malformed
      // text, or a JSON array such as "[1]", becomes an IllegalArgumentException, so callers need
      // not handle a checked exception.
      options.put("value", new JSObject(value));
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    // Throws IllegalArgumentException for an unknown plugin or method name; the call may be
    // resolved after this returns, which is why callers poll getResolved.
    return main.getBridge().callPluginMethod("Echo", method, options);
  }

  /** Runs CardActivity from the intent that the plugin started for result. */
  static ActivityController<CardActivity> startCard(IntentForResult started) {
    // setup() runs create, start, post-create, resume and visible with the plugin's own intent, so
    // CardActivity reads the extras the plugin put there.
    return Robolectric.buildActivity(CardActivity.class, started.intent).setup();
  }

  /** Hands a finished activity's result back to the one that started it. */
  static void returnResult(Activity from, IntentForResult started, Activity to) {
    // Passes on whatever code and data `from` last gave setResult; started.intent must be the very
    // intent `to` started, or receiveResult cannot find the request code.
    shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(),
        shadowOf(from).getResultIntent());
  }

  /** Confirms a Google Pay screen with OK, handing its extras back as the wallet does. */
  static void confirm(Activity main, IntentForResult started) {
    // The data is a fresh Intent carrying a copy of the request's extras, so the callback sees the
    // same issuer token id extra it sent out.
    shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtras(started.intent));
  }

  /**
   * Gives null when the id is not in the activity's current layout.
   */
  static View view(Activity card, int id) {
    return card.findViewById(id);
  }

  /** The card view's three lines: number, holder name, valid thru. */
  static String cardText(Activity card) {
    EasyLaunchCardView view = card.findViewById(R.id.cardView);
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < view.getChildCount(); i++) {
      // Every child is cast to TextView, so any other child type throws ClassCastException;
      // children "A", "B", "C" give "A | B | C", and no children give "".
      text.append(i == 0 ? "" : " | ").append(((TextView) view.getChildAt(i)).getText());
    }
    return text.toString();
  }
}
