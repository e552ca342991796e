// Replacement of the card-display SDK (com.sybetra.mcd), written for this project from the calls
// CardActivity makes; not the vendor code.
package com.sybetra.mcd;

import android.content.Context;

/** SDK entry point: must be initialized with a context before card data can be acquired. */
public final class MeaCardData {
  private static volatile Context appContext;

  private MeaCardData() {}

  public static void initialize(Context context) throws McdException {
    if (context == null) {
      throw new McdException("context must not be null");
    }
    Context app = context.getApplicationContext();
    appContext = app != null ? app : context;
  }

  /** The kept application context, or null when initialize() has not been called. */
  static Context context() {
    return appContext;
  }
}
