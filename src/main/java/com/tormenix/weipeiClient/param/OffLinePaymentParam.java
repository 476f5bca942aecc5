/*
 * Request body with a delivery type, telephone and name, a freight department id and an order
 * trading type, written by Gson under the annotated keys.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

public class OffLinePaymentParam {
    @SerializedName("delivery_type")
    private int deliveryType;
    @SerializedName("delivery_telephone")
    private String deliveryTelephone;
    @SerializedName("delivery_name")
    private String deliveryName;
    /**
     * The only boxed field, so it can stay null when no freight department is set, while
     * delivery_type falls back to 0.
     */
    @SerializedName("freight_department_id")
    private Integer freightDepartmentId;
    @SerializedName("order_trading_type")
    private String orderTradingType;

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDeliveryTelephone(String deliveryTelephone) {
        this.deliveryTelephone = deliveryTelephone;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public void setFreightDepartmentId(Integer freightDepartmentId) {
        this.freightDepartmentId = freightDepartmentId;
    }

    public void setOrderTradingType(String orderTradingType) {
        this.orderTradingType = orderTradingType;
    }
}
