/*
 * Parses the "receipt" key of a single-receipt reply into the entity type nested in
 * CarryingReceiptResponse; it is null if the key is absent.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

public class ReceiptDetailResponse extends WeipeiResponse {
    @SerializedName("receipt")
    private CarryingReceiptResponse.TripDeliveryReceiptsEntity receipt;

    public CarryingReceiptResponse.TripDeliveryReceiptsEntity getReceipt() {
        return receipt;
    }
}
