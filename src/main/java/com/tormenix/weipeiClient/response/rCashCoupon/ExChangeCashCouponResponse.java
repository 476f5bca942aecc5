/*
 * Binds the single "cash_coupon" object to CashCouponsList, the same Domain type the list replies
 * use for each element.
 */
package com.tormenix.weipeiClient.response.rCashCoupon;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiClient.response.WeipeiResponse;

public class ExChangeCashCouponResponse extends WeipeiResponse {
    @SerializedName("cash_coupon")
    private CashCouponsList cashCoupon;

    public CashCouponsList getCashCoupon() {
        return cashCoupon;
    }
}
