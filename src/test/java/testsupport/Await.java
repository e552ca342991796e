/*
 * Polls a condition while draining the main looper, so callbacks that other threads post there run
 * on the test thread between checks. until idles the looper, checks, and then sleeps 20 ms,
 * failing with AssertionError past a 20 s deadline. settle reuses until with a condition that only
 * waits out the time.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for the app's background work (AsyncTask, Rx, the card-display SDK), whose results are
 * posted to the main looper that tests run on.
 */
public final class Await {

  private Await() {
  }

  /** Idles the main looper until done holds; fails after 20 s. */
  public static void until(BooleanSupplier done) {
    long deadline = System.currentTimeMillis() + 20_000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > deadline) {
        throw new AssertionError("timed out waiting");
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Idles the main looper for half a second, for work whose end shows nothing. */
  public static void settle() {
    long end = System.currentTimeMillis() + 500;
    // Half a second is far inside until's 20 s deadline, so this never times out.
    until(() -> System.currentTimeMillis() > end);
  }
}
