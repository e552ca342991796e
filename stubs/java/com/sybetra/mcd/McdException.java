// Replacement of the card-display SDK (com.sybetra.mcd), written for this project from the calls
// CardActivity makes; not the vendor code.
package com.sybetra.mcd;

/** Thrown when the SDK is used before it is set up (not initialized, no identity provider). */
public class McdException extends Exception {
  public McdException(String message) {
    super(message);
  }
}
