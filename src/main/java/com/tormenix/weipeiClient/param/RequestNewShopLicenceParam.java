/*
 * Request body with a merchant name, facade and license ids, contact name and number, an address,
 * and province, city and district ids, each written by Gson under its annotated key.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

public class RequestNewShopLicenceParam {
    @SerializedName("merchant")
    private String merchant;
    /**
     * facade and license are ints with getters, so they can be read back after being set; left
     * unset, they read and send 0.
     */
    @SerializedName("facade")
    private int facade;
    @SerializedName("license")
    private int license;
    @SerializedName("contact")
    private String contact;
    @SerializedName("contact_number")
    private String contactNumber;
    @SerializedName("address")
    private String address;
    /**
     * The three region ids are ints as well and are written as 0 when unset.
     */
    @SerializedName("province")
    private int province;
    @SerializedName("city")
    private int city;
    @SerializedName("district")
    private int district;

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public int getFacade() {
        return facade;
    }

    public void setFacade(int facade) {
        this.facade = facade;
    }

    public int getLicense() {
        return license;
    }

    public void setLicense(int license) {
        this.license = license;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setDistrict(int district) {
        this.district = district;
    }
}
