/*
 * Request body tied to one quotation_sheet_id, carrying the receiver name, mobile, address,
 * shipping method, an urgency flag and the quoted accessories. Gson writes each field under the
 * key in its annotation. The nested QuotedAccessoriesEntity pairs a quotation_sheet_accessories_id
 * with a number.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreatePurchaseParam {
    @SerializedName("quotation_sheet_id")
    private int quotationSheetId;
    @SerializedName("consignee")
    private String consignee;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("address")
    private String address;
    @SerializedName("shipping_method")
    private int shippingMethod;
    /**
     * A boolean, so an unset flag is sent as false rather than left out.
     */
    @SerializedName("is_urgent")
    private boolean isUrgent;
    /**
     * Each entry names a quoted accessory line and its number; setQuoted_accessories stores the
     * list as passed.
     */
    @SerializedName("quoted_accessories")
    private List<QuotedAccessoriesEntity> quotedAccessories;

    public void setQuotation_sheet_id(int quotationSheetId) {
        this.quotationSheetId = quotationSheetId;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setShipping_method(int shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public void setIsUrgent(boolean isUrgent) {
        this.isUrgent = isUrgent;
    }

    public void setQuoted_accessories(List<QuotedAccessoriesEntity> quotedAccessories) {
        this.quotedAccessories = quotedAccessories;
    }

    public static class QuotedAccessoriesEntity {
        @SerializedName("quotation_sheet_accessories_id")
        private int quotationSheetAccessoriesId;
        /**
         * An unset number is written as 0.
         */
        @SerializedName("number")
        private int number;

        public void setQuotation_sheet_accessories_id(int quotationSheetAccessoriesId) {
            this.quotationSheetAccessoriesId = quotationSheetAccessoriesId;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
