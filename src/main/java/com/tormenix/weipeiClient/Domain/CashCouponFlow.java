/*
 * Read-only Serializable record of one coupon movement: an integer amount, a title, and created_at
 * kept as the raw JSON string rather than parsed as a date.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CashCouponFlow implements Serializable {
    @SerializedName("amount")
    private int amount;
    @SerializedName("title")
    private String title;
    @SerializedName("created_at")
    private String createdAt;

    public int getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getCreated_at() {
        return createdAt;
    }
}
