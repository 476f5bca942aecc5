/*
 * Unwraps the "list" object into GotCashCoupon. Its "cash_coupon" key is singular here but holds
 * an array, which parses into a list of CashCouponsList next to a last_time string.
 */
package com.tormenix.weipeiClient.response.rCashCoupon;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiClient.response.WeipeiResponse;

import java.util.List;

public class GotCashCouponResponse extends WeipeiResponse {
    @SerializedName("list")
    private GotCashCoupon list;

    public GotCashCoupon getList() {
        return list;
    }

    public static class GotCashCoupon {
        @SerializedName("cash_coupon")
        private List<CashCouponsList> cashCoupon;
        @SerializedName("last_time")
        private String lastTime;

        public List<CashCouponsList> getCashCoupon() {
            return cashCoupon;
        }

        /**
         * Unlike getLast_time() in CashCouponResponse, this getter uses a camelCase name for the
         * same kind of string.
         */
        public String getLastTime() {
            return lastTime;
        }
    }
}
