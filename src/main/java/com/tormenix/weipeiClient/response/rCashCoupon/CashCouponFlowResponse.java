/*
 * Parses the "flows" array into Domain CashCouponFlow entries; getFlows() returns null, not an
 * empty list, when the key is missing.
 */
package com.tormenix.weipeiClient.response.rCashCoupon;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.CashCouponFlow;
import com.tormenix.weipeiClient.response.WeipeiResponse;

import java.util.List;

public class CashCouponFlowResponse extends WeipeiResponse {
    @SerializedName("flows")
    private List<CashCouponFlow> flows;

    public List<CashCouponFlow> getFlows() {
        return flows;
    }
}
