/*
 * Carries badge counts for order states; each count stays 0 until it is set through the
 * constructor or a setter. Only inquiringTotal has a getter in this class.
 */
package com.tormenix.weipeiclient.event;

/**
 * 角标数量
 */
public class CornerMarkEvent {
    private int inquiringTotal;
    private int unpaidTotal;
    private int unShippingTotal;
    private int unReceiptedTotal;
    private int suspendTotal;

    public CornerMarkEvent() {
    }

    /**
     * inquiringTotal is not a parameter here, so it stays 0 unless setInquiringTotal is called
     * afterwards.
     */
    public CornerMarkEvent(int unpaidTotal, int unShippingTotal, int unReceiptedTotal, int suspendTotal) {
        this.unpaidTotal = unpaidTotal;
        this.unShippingTotal = unShippingTotal;
        this.unReceiptedTotal = unReceiptedTotal;
        this.suspendTotal = suspendTotal;
    }

    public int getInquiringTotal() {
        return inquiringTotal;
    }

    public void setInquiringTotal(int inquiringTotal) {
        this.inquiringTotal = inquiringTotal;
    }

    public void setUnpaidTotal(int unpaidTotal) {
        this.unpaidTotal = unpaidTotal;
    }

    public void setUnShippingTotal(int unShippingTotal) {
        this.unShippingTotal = unShippingTotal;
    }

    public void setUnReceiptedTotal(int unReceiptedTotal) {
        this.unReceiptedTotal = unReceiptedTotal;
    }

    public void setSuspendTotal(int suspendTotal) {
        this.suspendTotal = suspendTotal;
    }
}
