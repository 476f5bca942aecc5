/*
 * Request body with a trade number, a second id string, a result code, a cancel flag and error
 * detail text, each under its annotated key.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

public class PayFeedbackParam {
    @SerializedName("trade_number")
    private String tradeNumber;
    @SerializedName("beecloud_id")
    private String beecloudId;
    /**
     * resultCode is boxed and can stay null, while cancel is a primitive that is sent as false
     * when unset.
     */
    @SerializedName("result_code")
    private Integer resultCode;
    @SerializedName("cancel")
    private boolean cancel;
    @SerializedName("error_detail")
    private String errorDetail;

    public void setTradeNumber(String tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    public void setBeecloudId(String beecloudId) {
        this.beecloudId = beecloudId;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
