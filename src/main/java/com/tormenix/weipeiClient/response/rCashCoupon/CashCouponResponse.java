/*
 * Unwraps a coupon page. The top-level "list" object becomes CashCoupons, which holds the coupon
 * array, the single normal coupon and a last_time string. Callers go through getList() first,
 * which is null if "list" is absent.
 */
package com.tormenix.weipeiClient.response.rCashCoupon;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiClient.Domain.NormalCashCoupon;
import com.tormenix.weipeiClient.response.WeipeiResponse;

import java.util.List;

public class CashCouponResponse extends WeipeiResponse {
    @SerializedName("list")
    private CashCoupons list;

    public CashCoupons getList() {
        return list;
    }

    public static class CashCoupons {
        @SerializedName("cash_coupons")
        private List<CashCouponsList> cashCoupons;
        @SerializedName("normal_cash_coupon")
        private NormalCashCoupon normalCashCoupon;
        /**
         * Kept as the raw string from the reply and returned by getLast_time() without parsing.
         */
        @SerializedName("last_time")
        private String lastTime;

        public List<CashCouponsList> getCashCoupons() {
            return cashCoupons;
        }

        public NormalCashCoupon getNormalCashCoupon() {
            return normalCashCoupon;
        }

        public String getLast_time() {
            return lastTime;
        }
    }
}
