// Replacement of the card-display SDK (com.sybetra.mcd), written for this project from the calls
// CardActivity makes; not the vendor code.
package com.sybetra.mcd;

/** Card data acquired from the card-data service. */
public final class McdCardData {
  private final String pan;
  private final String holderName;
  private final String expiry;

  McdCardData(String pan, String holderName, String expiry) {
    this.pan = pan;
    this.holderName = holderName;
    this.expiry = expiry;
  }

  public String getPan() {
    return pan;
  }

  public String getHolderName() {
    return holderName;
  }

  public String getExpiry() {
    return expiry;
  }
}
