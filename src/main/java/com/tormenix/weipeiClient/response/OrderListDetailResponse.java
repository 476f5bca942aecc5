/*
 * Deserializes the detail reply for one order: an OrderDetailProfile plus an optional Activities
 * entry. The profile holds the order number, type, price, shop id and account, accessories,
 * status, suspension, urgency and reminder flags, the linked inquiry sheet id, and the consignee,
 * mobile and address. It also holds a Department used as delivery, the payment method, a scene,
 * and the voucher and pay amounts. Each accessory entry carries a list of OrderAccessories lines.
 * All three nested classes are Serializable, so Java serialization of a profile also needs
 * AccessoryShopAccount and Department to be Serializable.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.AccessoryShopAccount;
import com.tormenix.weipeiClient.Domain.Activities;
import com.tormenix.weipeiClient.Domain.Department;

import java.io.Serializable;
import java.util.List;

public class OrderListDetailResponse extends WeipeiResponse {
    @SerializedName("profile")
    private OrderDetailProfile profile;
    /**
     * This is null when the reply has no activity key.
     */
    @SerializedName("activity")
    private Activities activity;

    public OrderDetailProfile getProfile() {
        return profile;
    }

    public Activities getActivity() {
        return activity;
    }

    public static class OrderDetailProfile implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("no")
        private String no;
        @SerializedName("type")
        private int type;
        /**
         * price is a double, whereas voucher_price and pay_price are ints. A fractional JSON value
         * in either of those two makes Gson deserialization fail.
         */
        @SerializedName("price")
        private double price;
        @SerializedName("accessory_shop_id")
        private int accessoryShopId;
        @SerializedName("accessory_shop_account")
        private AccessoryShopAccount accessoryShopAccount;
        @SerializedName("accessories")
        private List<AccessoriesEntity> accessories;
        @SerializedName("status")
        private int status;
        /**
         * is_suspend is read as an int through getIsSuspend, while is_urgent and is_reminded are
         * booleans. A JSON number in either boolean key makes Gson throw.
         */
        @SerializedName("is_suspend")
        private int isSuspend;
        /**
         * This is text kept alongside the suspension state; it is null when absent.
         */
        @SerializedName("pause_reason")
        private String pauseReason;
        @SerializedName("is_urgent")
        private boolean isUrgent;
        @SerializedName("is_reminded")
        private boolean isReminded;
        /**
         * A missing key reads as 0, which cannot be told apart from a real id of 0.
         */
        @SerializedName("inquiry_sheet_id")
        private int inquirySheetId;
        @SerializedName("car_name")
        private String carName;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("consignee")
        private String consignee;
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("address")
        private String address;
        /**
         * The delivery key is filled with the Domain Department class, the same type that
         * DepartmentsResponse lists.
         */
        @SerializedName("delivery")
        private Department delivery;
        @SerializedName("payment_method")
        private int paymentMethod;
        /**
         * scene is kept as a String and not interpreted here.
         */
        @SerializedName("scene")
        private String scene;
        @SerializedName("voucher_price")
        private int voucherPrice;
        @SerializedName("pay_price")
        private int payPrice;

        public int getId() {
            return id;
        }

        public String getNo() {
            return no;
        }

        public int getType() {
            return type;
        }

        public double getPrice() {
            return price;
        }

        public int getAccessoryShopId() {
            return accessoryShopId;
        }

        public AccessoryShopAccount getAccessoryShopAccount() {
            return accessoryShopAccount;
        }

        public List<AccessoriesEntity> getAccessories() {
            return accessories;
        }

        public int getStatus() {
            return status;
        }

        public int getIsSuspend() {
            return isSuspend;
        }

        public String getPauseReason() {
            return pauseReason;
        }

        /**
         * isUrgent() returns the isUrgent field; Java lets a method and a field share a name.
         */
        public boolean isUrgent() {
            return isUrgent;
        }

        public boolean isReminded() {
            return isReminded;
        }

        public int getInquirySheetId() {
            return inquirySheetId;
        }

        public String getCarName() {
            return carName;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public Department getDelivery() {
            return delivery;
        }

        public int getPaymentMethod() {
            return paymentMethod;
        }

        public String getScene() {
            return scene;
        }

        public int getVoucherPrice() {
            return voucherPrice;
        }

        public int getPayPrice() {
            return payPrice;
        }
    }

    /**
     * This groups order lines by accessory: accessories_id, title and tag, with one
     * OrderAccessories element for each line in order_accessories.
     */
    public static class AccessoriesEntity implements Serializable {
        @SerializedName("accessories_id")
        private int accessoriesId;
        @SerializedName("accessories_title")
        private String accessoriesTitle;
        @SerializedName("tag")
        private int tag;
        @SerializedName("order_accessories")
        private List<OrderAccessories> orderAccessories;

        public int getAccessoriesId() {
            return accessoriesId;
        }

        public String getAccessoriesTitle() {
            return accessoriesTitle;
        }

        public int getTag() {
            return tag;
        }

        public List<OrderAccessories> getOrderAccessories() {
            return orderAccessories;
        }
    }

    /**
     * number is an int and price a double. Nothing here multiplies them into a line total.
     */
    public static class OrderAccessories implements Serializable {
        @SerializedName("level")
        private int level;
        @SerializedName("quality")
        private int quality;
        /**
         * arrival, level and quality are int codes kept as sent.
         */
        @SerializedName("arrival")
        private int arrival;
        @SerializedName("number")
        private int number;
        @SerializedName("price")
        private double price;
        @SerializedName("notes")
        private String notes;

        public int getLevel() {
            return level;
        }

        public int getQuality() {
            return quality;
        }

        public int getArrival() {
            return arrival;
        }

        public int getNumber() {
            return number;
        }

        public double getPrice() {
            return price;
        }

        public String getNotes() {
            return notes;
        }
    }
}
