/*
 * Parses the "receipts" array into the same CarryingReceiptResponse entity type; a missing key
 * leaves the list null rather than empty.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReceiptListResponse extends WeipeiResponse {
    @SerializedName("receipts")
    private List<CarryingReceiptResponse.TripDeliveryReceiptsEntity> receipts;

    public List<CarryingReceiptResponse.TripDeliveryReceiptsEntity> getReceipts() {
        return receipts;
    }
}
