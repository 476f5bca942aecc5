package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListResponse extends WeipeiResponse {
    @SerializedName("list")
    private OrderList list;

    public OrderList getList() {
        return list;
    }

    public static class OrderList {
        @SerializedName("data")
        private List<OrderListData> data;
        @SerializedName("last_time")
        private String lastTime;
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
    }
}
