/*
 * Read-only Serializable Gson model of a merchant: name, address, contact_number, city and
 * district names as strings, and province as an int rather than a name. There are no setters, so
 * values come only from deserialization, and a missing province key reads as 0.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MerchantInfo implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;
    @SerializedName("province")
    private int province;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("district_name")
    private String districtName;
    @SerializedName("contact_number")
    private String contactNumber;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getProvince() {
        return province;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getContactNumber() {
        return contactNumber;
    }
}
