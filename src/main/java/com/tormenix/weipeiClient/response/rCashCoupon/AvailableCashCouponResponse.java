/*
 * Reads two parts of the reply: the "cash_coupons" array, as an ArrayList of CashCouponsList, and
 * the single "normal_cashcoupon" object.
 */
package com.tormenix.weipeiClient.response.rCashCoupon;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.CashCouponsList;
import com.tormenix.weipeiClient.Domain.NormalCashCoupon;
import com.tormenix.weipeiClient.response.WeipeiResponse;

import java.util.ArrayList;

public class AvailableCashCouponResponse extends WeipeiResponse {
    @SerializedName("cash_coupons")
    private ArrayList<CashCouponsList> cashCoupons;
    /**
     * The key is "normal_cashcoupon", with no second underscore, unlike "normal_cash_coupon" in
     * CashCouponResponse, so the two classes cannot read each other's replies for this field.
     */
    @SerializedName("normal_cashcoupon")
    private NormalCashCoupon normalCashcoupon;

    public ArrayList<CashCouponsList> getCashCoupons() {
        return cashCoupons;
    }

    public NormalCashCoupon getNormalCashcoupon() {
        return normalCashcoupon;
    }
}
