/*
 * Deserializes the inquiry list: receipts wraps a list of InquiryData, a last_time string and a
 * total_inquiring count. Each InquiryData summarizes one inquiry with its id, status, creation
 * time, vehicle titles, quote count and accessories. It reuses
 * InquiryDetailResponse.AccessoriesList, so the list and detail replies share one accessory
 * mapping.
 */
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
        /**
         * last_time is kept as the raw String the server sent and is not parsed here.
         */
        @SerializedName("last_time")
        private String lastTime;
        /**
         * This count comes from the server and is independent of the number of elements in data.
         */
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
        @SerializedName("status")
        private int status;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("automobile_brand_title")
        private String automobileBrandTitle;
        @SerializedName("automobile_series_title")
        private String automobileSeriesTitle;
        @SerializedName("automobile_model_title")
        private String automobileModelTitle;
        /**
         * This is the nested class of InquiryDetailResponse, so the same keys and getters apply in
         * both replies.
         */
        @SerializedName("accessories")
        private List<InquiryDetailResponse.AccessoriesList> accessories;
        /**
         * A missing key reads as 0, the same value as an inquiry with no quotes.
         */
        @SerializedName("quoted_count")
        private int quotedCount;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getBrandTitle() {
            return automobileBrandTitle;
        }

        public String getSeriesTitle() {
            return automobileSeriesTitle;
        }

        public String getModelTitle() {
            return automobileModelTitle;
        }

        public List<InquiryDetailResponse.AccessoriesList> getAccessories() {
            return accessories;
        }

        public int getQuotedCount() {
            return quotedCount;
        }
    }
}
