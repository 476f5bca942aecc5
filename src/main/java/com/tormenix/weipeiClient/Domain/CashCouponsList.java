/*
 * Read-only Serializable model of a single cash coupon, not a list, despite the class name: id,
 * integer amount, title, notes, image and creator_avatar. Missing JSON keys leave the ints at 0
 * and the strings null.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CashCouponsList implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("amount")
    private int amount;
    @SerializedName("title")
    private String title;
    @SerializedName("notes")
    private String notes;
    @SerializedName("image")
    private String image;
    @SerializedName("creator_avatar")
    private String creatorAvatar;

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getNotes() {
        return notes;
    }

    public String getImage() {
        return image;
    }

    public String getCreatorAvatar() {
        return creatorAvatar;
    }
}
