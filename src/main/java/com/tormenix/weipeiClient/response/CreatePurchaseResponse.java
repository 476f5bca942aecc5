/*
 * Carries the order_id of a created purchase; a missing key reads as 0.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

public class CreatePurchaseResponse extends WeipeiResponse {
    @SerializedName("order_id")
    private int orderId;

    public int getOrder_id() {
        return orderId;
    }
}
