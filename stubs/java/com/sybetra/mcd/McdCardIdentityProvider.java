// Replacement of the card-display SDK (com.sybetra.mcd), written for this project from the calls
// CardActivity makes; not the vendor code.
package com.sybetra.mcd;

/** Supplies the card id and secret sent to the card-data service; read when data is acquired. */
public interface McdCardIdentityProvider {
  String getCardId();

  String getSecret();
}
