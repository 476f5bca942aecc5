/*
 * Request body with one int, credit; left unset, it is written as 0.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

public class ExChangeCashCouponParam {
    @SerializedName("credit")
    private int credit;

    public void setCredit(int credit) {
        this.credit = credit;
    }
}
