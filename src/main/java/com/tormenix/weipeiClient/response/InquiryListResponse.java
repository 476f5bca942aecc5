package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InquiryListResponse extends WeipeiResponse {
    @SerializedName("receipts")
    private InquiryReceipts receipts;

    public InquiryReceipts getReceipts() {
        return receipts;
    }

    public static class InquiryReceipts {
        @SerializedName("data")
        private List<InquiryData> data;
        @SerializedName("last_time")
        private String lastTime;
        @SerializedName("total_inquiring")
        private int totalInquiring;

        public List<InquiryData> getData() {
            return data;
        }

        public String getLast_time() {
            return lastTime;
        }

        public int getTotalInquiring() {
            return totalInquiring;
        }
    }

    public static class InquiryData {
        @SerializedName("id")
        private int id;

        public int getId() {
            return id;
        }
    }
}
