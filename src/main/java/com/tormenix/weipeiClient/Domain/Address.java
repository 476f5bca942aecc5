/*
 * Address made of three BasicItem levels (province, city and district), filled either through the
 * constructor or by Gson.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

public class Address {
    @SerializedName("province")
    private BasicItem province;
    @SerializedName("city")
    private BasicItem city;
    @SerializedName("district")
    private BasicItem district;

    public Address(BasicItem province, BasicItem city, BasicItem district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public BasicItem getProvince() {
        return province;
    }

    public BasicItem getCity() {
        return city;
    }

    public BasicItem getDistrict() {
        return district;
    }

    /**
     * True only when all three levels are set; a JSON address that lacks any of the keys, or one
     * built with a null argument, is invalid.
     */
    public boolean isValid() {
        return province != null && city != null && district != null;
    }
}
