/*
 * Receipt sources as string codes; WEIPEI carries "platform" and SELF carries "self".
 */
package com.tormenix.weipeiClient.Domain.status;

public enum ReceiptType {
    WEIPEI("platform"),
    SELF("self");

    private final String receiptType;

    ReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public String getReceiptType() {
        return receiptType;
    }
}
