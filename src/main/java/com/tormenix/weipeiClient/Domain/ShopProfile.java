/*
 * Read-only Gson model of a shop profile: identity, location names, contact, service type, brands,
 * accessories, staff, two image galleries, four certification flags and four totals. Nested data
 * reuse AccessoryShopInfoResponse.Brand, User, Image and the inner AccessoryItem, each mapped by
 * its own SerializedName keys. There are no setters, so every value comes from deserialization,
 * and any list whose key is absent stays null rather than empty.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.response.AccessoryShopInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class ShopProfile {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("profile")
    private String profile;
    @SerializedName("address")
    private String address;
    @SerializedName("province_name")
    private String provinceName;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("district_name")
    private String districtName;
    @SerializedName("contact_name")
    private String contactName;
    @SerializedName("contact_number")
    private String contactNumber;
    /**
     * Kept as a raw int code; nothing in this class maps it to a meaning.
     */
    @SerializedName("service_type")
    private int serviceType;
    @SerializedName("major_brands")
    private List<AccessoryShopInfoResponse.Brand> majorBrands;
    @SerializedName("accessory_list")
    private List<AccessoryItem> accessoryList;
    @SerializedName("users")
    private List<User> users;
    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList and the getters return
     * that concrete type to callers that need it.
     */
    @SerializedName("store_images")
    private ArrayList<Image> storeImages;
    @SerializedName("certificate_images")
    private ArrayList<Image> certificateImages;
    /**
     * These primitive booleans default to false when the key is missing; Gson's boolean adapter
     * accepts JSON true/false and the strings "true"/"false", but a numeric 0 or 1 fails to parse.
     */
    @SerializedName("is_real_name_certification")
    private boolean isRealNameCertification;
    @SerializedName("is_weipei_certification")
    private boolean isWeipeiCertification;
    @SerializedName("is_logistics_certification")
    private boolean isLogisticsCertification;
    @SerializedName("is_invoice_certification")
    private boolean isInvoiceCertification;
    /**
     * The totals are strings, so callers must parse them before doing arithmetic; Gson also
     * accepts a JSON number here and stores its text.
     */
    @SerializedName("total_quotation_count")
    private String totalQuotationCount;
    @SerializedName("total_quotation_order_count")
    private String totalQuotationOrderCount;
    @SerializedName("total_inquiry_count")
    private String totalInquiryCount;
    @SerializedName("total_inquiry_order_count")
    private String totalInquiryOrderCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getProfile() {
        return profile;
    }

    public String getAddress() {
        return address;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public int getServiceType() {
        return serviceType;
    }

    public List<AccessoryShopInfoResponse.Brand> getMajorBrands() {
        return majorBrands;
    }

    public List<AccessoryItem> getAccessoryList() {
        return accessoryList;
    }

    public List<User> getUsers() {
        return users;
    }

    public ArrayList<Image> getStoreImages() {
        return storeImages;
    }

    public ArrayList<Image> getCertificateImages() {
        return certificateImages;
    }

    public boolean getIsRealNameCertification() {
        return isRealNameCertification;
    }

    public boolean getIsWeipeiCertification() {
        return isWeipeiCertification;
    }

    public boolean getIsLogisticsCertification() {
        return isLogisticsCertification;
    }

    public boolean getIsInvoiceCertification() {
        return isInvoiceCertification;
    }

    public String getTotalQuotationCount() {
        return totalQuotationCount;
    }

    public String getTotalQuotationOrderCount() {
        return totalQuotationOrderCount;
    }

    public String getTotalInquiryCount() {
        return totalInquiryCount;
    }

    public String getTotalInquiryOrderCount() {
        return totalInquiryOrderCount;
    }

    /**
     * Nested model for each accessory_list entry; only name is mapped, and Gson ignores any other
     * keys in the entry.
     */
    public static class AccessoryItem {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
