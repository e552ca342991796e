// Replacement of the card-display SDK (com.sybetra.mcd), written for this project from the calls
// CardActivity makes; not the vendor code.
package com.sybetra.mcd;

/** A failure handed to McdEasyLaunchListener.onFailure: a short code and a readable message. */
public class McdError {
  private final String code;
  private final String message;

  public McdError(String code, String message) {
    this.code = code;
    this.message = message;
  }

  public String getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }
}
