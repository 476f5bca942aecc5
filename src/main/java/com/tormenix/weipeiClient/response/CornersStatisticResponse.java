/*
 * Deserializes a reply whose repair_shop_statistics object holds six counters: inquiring, unpaid,
 * unshipping, unreceipted, suspended and freight_exist. Each is read as an int through a plain
 * getter. If the object is missing, getRepairShopStatistics returns null; if a single key is
 * missing, that counter reads 0.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

public class CornersStatisticResponse extends WeipeiResponse {
    @SerializedName("repair_shop_statistics")
    private RepairShopStatistics repairShopStatistics;

    public RepairShopStatistics getRepairShopStatistics() {
        return repairShopStatistics;
    }

    public static class RepairShopStatistics {
        @SerializedName("inquiring")
        private int inquiring;
        @SerializedName("unpaid_count")
        private int unpaidCount;
        @SerializedName("unshipping_count")
        private int unshippingCount;
        @SerializedName("unreceipted_count")
        private int unreceiptedCount;
        @SerializedName("suspend_count")
        private int suspendCount;
        /**
         * freight_exist is kept as an int, not a boolean, so a caller compares it with a number.
         */
        @SerializedName("freight_exist")
        private int freightExist;

        public int getInquiring() {
            return inquiring;
        }

        public int getUnPaidCount() {
            return unpaidCount;
        }

        public int getUnShippingCount() {
            return unshippingCount;
        }

        public int getUnReceiptedCount() {
            return unreceiptedCount;
        }

        public int getSuspendCount() {
            return suspendCount;
        }

        public int getFreightExist() {
            return freightExist;
        }
    }
}
