/*
 * Billing address mapped by Gson from JSON keys with the same names as its six string fields. It
 * has no constructor arguments or setters, so its values come only from deserialization, and a key
 * missing from the JSON leaves its getter returning null.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

public class MppBillingAddress {

    @SerializedName("line1")
    private String line1;

    @SerializedName("line2")
    private String line2;

    @SerializedName("city")
    private String city;

    @SerializedName("countrySubdivision")
    private String countrySubdivision;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("country")
    private String country;

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getCity() {
        return city;
    }

    public String getCountrySubdivision() {
        return countrySubdivision;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }
}
