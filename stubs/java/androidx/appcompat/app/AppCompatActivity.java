// Stand-in for androidx's AppCompatActivity, which this build cannot fetch. The app only needs it
// as the Activity base class of CardActivity and of the Capacitor host, so it adds nothing.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends Activity directly; androidx's AppCompatActivity extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
