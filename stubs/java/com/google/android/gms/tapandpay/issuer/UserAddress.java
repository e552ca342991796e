// Stand-in for Google's tap-and-pay library, written for this project.
package com.google.android.gms.tapandpay.issuer;

/** A postal address the issuer sends along with a pushed card. */
public class UserAddress {

    private final String name;
    private final String address1;
    private final String address2;
    private final String locality;
    private final String administrativeArea;
    private final String countryCode;
    private final String postalCode;
    private final String phoneNumber;

    private UserAddress(Builder b) {
        name = b.name;
        address1 = b.address1;
        address2 = b.address2;
        locality = b.locality;
        administrativeArea = b.administrativeArea;
        countryCode = b.countryCode;
        postalCode = b.postalCode;
        phoneNumber = b.phoneNumber;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getName() { return name; }
    public String getAddress1() { return address1; }
    public String getAddress2() { return address2; }
    public String getLocality() { return locality; }
    public String getAdministrativeArea() { return administrativeArea; }
    public String getCountryCode() { return countryCode; }
    public String getPostalCode() { return postalCode; }
    public String getPhoneNumber() { return phoneNumber; }

    public static class Builder {
        private String name;
        private String address1;
        private String address2;
        private String locality;
        private String administrativeArea;
        private String countryCode;
        private String postalCode;
        private String phoneNumber;

        public Builder() {
        }

        public Builder setName(String v) { name = v; return this; }
        public Builder setAddress1(String v) { address1 = v; return this; }
        public Builder setAddress2(String v) { address2 = v; return this; }
        public Builder setLocality(String v) { locality = v; return this; }
        public Builder setAdministrativeArea(String v) { administrativeArea = v; return this; }
        public Builder setCountryCode(String v) { countryCode = v; return this; }
        public Builder setPostalCode(String v) { postalCode = v; return this; }
        public Builder setPhoneNumber(String v) { phoneNumber = v; return this; }

        public UserAddress build() {
            return new UserAddress(this);
        }
    }
}
