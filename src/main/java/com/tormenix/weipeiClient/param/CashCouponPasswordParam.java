/*
 * Request body with one value, written by Gson under the key password.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

public class CashCouponPasswordParam {
    @SerializedName("password")
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
