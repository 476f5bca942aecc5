/*
 * Gson binds the order-list reply onto these classes. The base error fields come from
 * WeipeiResponse, the "list" object becomes OrderList, and each element of its "data" array
 * becomes OrderListData. Readers reach rows through getList().getData(). Each getter returns its
 * stored field unchanged, so a key absent from the JSON leaves null for objects and 0 for numbers.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListResponse extends WeipeiResponse {
    /**
     * Null when the reply has no "list" key, so check it before calling getData().
     */
    @SerializedName("list")
    private OrderList list;

    public OrderList getList() {
        return list;
    }

    public static class OrderList {
        @SerializedName("data")
        private List<OrderListData> data;
        /**
         * Kept as the raw string from "last_time" and returned without parsing.
         */
        @SerializedName("last_time")
        private String lastTime;
        /**
         * The four totals are ints read next to the page of rows; a missing key yields 0, not an
         * error.
         */
        @SerializedName("unpaid_total")
        private int unpaidTotal;
        @SerializedName("unshipping_total")
        private int unshippingTotal;
        @SerializedName("unreceipted_total")
        private int unreceiptedTotal;
        @SerializedName("suspend_total")
        private int suspendTotal;

        public List<OrderListData> getData() {
            return data;
        }

        /**
         * This getter keeps the JSON key's underscore, while the totals below use camelCase names.
         */
        public String getLast_time() {
            return lastTime;
        }

        public int getUnpaidTotal() {
            return unpaidTotal;
        }

        public int getUnShippingTotal() {
            return unshippingTotal;
        }

        public int getUnReceiptedTotal() {
            return unreceiptedTotal;
        }

        public int getSuspendTotal() {
            return suspendTotal;
        }
    }

    public static class OrderListData {
        @SerializedName("id")
        private int id;
        @SerializedName("no")
        private String no;
        @SerializedName("status")
        private int status;
        /**
         * Held as the int sent in "is_suspend", not as a boolean; getIsSuspend() returns it
         * unchanged.
         */
        @SerializedName("is_suspend")
        private int isSuspend;
        @SerializedName("price")
        private double price;
        @SerializedName("accessory_shop_title")
        private String accessoryShopTitle;
        @SerializedName("created_at")
        private String createdAt;
        /**
         * The element type is the nested AccessoriesEntity of OrderListDetailResponse, so both
         * replies parse accessory rows with one class, and a change there changes this list too.
         */
        @SerializedName("accessories")
        private List<OrderListDetailResponse.AccessoriesEntity> accessories;

        public int getId() {
            return id;
        }

        public String getNo() {
            return no;
        }

        public int getStatus() {
            return status;
        }

        public int getIsSuspend() {
            return isSuspend;
        }

        public double getPrice() {
            return price;
        }

        public String getAccessoryShopTitle() {
            return accessoryShopTitle;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public List<OrderListDetailResponse.AccessoriesEntity> getAccessories() {
            return accessories;
        }
    }
}
