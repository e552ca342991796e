/*
 * Only getters exist, so each field keeps what Gson read, and any key missing from the JSON reads
 * back as null. cardId, cardSecret and displayCardName describe the card. The remaining fields
 * hold the billing address details and the phone number. Nothing here checks the values, so a
 * caller must handle null or empty fields itself.
 */
package myaccount.wfs.ui;

/**
 * The card and billing address that initMPP pushes to Google Pay. Gson fills the fields from the
 * JSON keys of the same name.
 */
public class PushCardEntity {
  private String cardId;
  private String cardSecret;
  private String displayCardName;
  private String name;
  private String address1;
  private String address2;
  private String locality;
  private String administrativeArea;
  private String countryCode;
  private String postalCode;
  private String phoneNumber;

  public String getCardId() {
    return cardId;
  }

  public String getCardSecret() {
    return cardSecret;
  }

  public String getDisplayCardName() {
    return displayCardName;
  }

  public String getName() {
    return name;
  }

  public String getAddress1() {
    return address1;
  }

  public String getAddress2() {
    return address2;
  }

  public String getLocality() {
    return locality;
  }

  public String getAdministrativeArea() {
    return administrativeArea;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }
}
