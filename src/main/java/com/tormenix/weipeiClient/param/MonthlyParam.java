/*
 * Request body with a delivery type, a delivery telephone and an order trading type, each written
 * by Gson under its annotated key.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

public class MonthlyParam {
    @SerializedName("delivery_type")
    private int deliveryType;
    @SerializedName("delivery_telephone")
    private String deliveryTelephone;
    /**
     * Kept as a String, unlike delivery_type, which is an int and is 0 when unset.
     */
    @SerializedName("order_trading_type")
    private String orderTradingType;

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDeliveryTelephone(String deliveryTelephone) {
        this.deliveryTelephone = deliveryTelephone;
    }

    public void setOrderTradingType(String orderTradingType) {
        this.orderTradingType = orderTradingType;
    }
}
