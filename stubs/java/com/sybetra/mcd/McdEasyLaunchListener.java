// Replacement of the card-display SDK (com.sybetra.mcd), written for this project from the calls
// CardActivity makes; not the vendor code.
package com.sybetra.mcd;

/** Result of acquiring or showing card data; always called on the main thread. */
public interface McdEasyLaunchListener {
  void onSuccess();

  void onFailure(McdError error);
}
