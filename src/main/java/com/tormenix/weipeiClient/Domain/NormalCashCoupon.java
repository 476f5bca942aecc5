/*
 * Read-only Serializable coupon model with an integer amount, a title and notes; unlike
 * CashCouponsList, it has no id, image or creator avatar.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NormalCashCoupon implements Serializable {
    @SerializedName("amount")
    private int amount;
    @SerializedName("title")
    private String title;
    @SerializedName("notes")
    private String notes;

    public int getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getNotes() {
        return notes;
    }
}
