/*
 * Serializable Gson model of a delivery option keyed by delivery_id, with title, telephone, type,
 * rate, extra text and an is_default flag kept as an int. Identity rests on deliveryId alone, so
 * copies from different responses compare equal and collapse in hash sets even when their other
 * fields differ.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Department implements Serializable {
    @SerializedName("delivery_id")
    private int deliveryId;
    @SerializedName("title")
    private String title;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("delivery_type")
    private int deliveryType;
    @SerializedName("delivery_rate")
    private int deliveryRate;
    @SerializedName("delivery_other")
    private String deliveryOther;
    @SerializedName("is_default")
    private int isDefault;
    /**
     * Client-side selection flag that starts false; because the field is not transient, Gson still
     * reads and writes it under the name "isChose".
     */
    private boolean isChose;

    public int getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(int deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public int getDeliveryRate() {
        return deliveryRate;
    }

    public void setDeliveryRate(int deliveryRate) {
        this.deliveryRate = deliveryRate;
    }

    public String getDeliveryOther() {
        return deliveryOther;
    }

    public void setDeliveryOther(String deliveryOther) {
        this.deliveryOther = deliveryOther;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public boolean isChose() {
        return isChose;
    }

    public void setIsChose(boolean isChose) {
        this.isChose = isChose;
    }

    @Override
    public boolean equals(Object o) {
        // Example: two Departments with deliveryId 7 and titles "A" and "B" are equal, and
        // hashCode returns 7 for both; subclass instances also pass the instanceof test.
        return this == o || o instanceof Department && deliveryId == ((Department) o).deliveryId;
    }

    @Override
    public int hashCode() {
        return deliveryId;
    }
}
