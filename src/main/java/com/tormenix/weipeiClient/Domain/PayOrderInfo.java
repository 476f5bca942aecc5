/*
 * Mutable holder of payment inputs, with public fields and no serialization annotations.
 */
package com.tormenix.weipeiClient.Domain;

public class PayOrderInfo {
    /**
     * Starts at -1 rather than 0; it is the only field here given a non-default initial value.
     */
    public int orderId = -1;
    public int orderType;
    public int paymentMethod;
    public Department department;
    public double cargoPrice;
    public double carriagePrice;
    public double cashCouponPrice;
    public int voucherId;
    public int voucherPrice;
    public String voucherMarks;
    public String scene;
    public int isSupportMonthly;
    public String offLinePaymentType;
}
