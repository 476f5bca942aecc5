/*
 * Request body with one int written by Gson as inquiry_sheet_id; left unset, it is sent as 0.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

public class CloseInquiryParam {
    @SerializedName("inquiry_sheet_id")
    private int inquirySheetId;

    public void setInquiry_sheet_id(int inquirySheetId) {
        this.inquirySheetId = inquirySheetId;
    }
}
