/*
 * Request body whose fields are public and assigned directly, without setters; the four int fields
 * are 0 and the two strings null until assigned.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

public class OfflineTransactionParam {
    @SerializedName("order_id")
    public int orderId;
    @SerializedName("delivery_id")
    public int deliveryId;
    @SerializedName("delivery_type")
    public int deliveryType;
    @SerializedName("delivery_rate")
    public int deliveryRate;
    @SerializedName("delivery_other")
    public String deliveryOther;
    @SerializedName("telephone")
    public String telephone;
}
