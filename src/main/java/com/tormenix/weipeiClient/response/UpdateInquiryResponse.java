/*
 * Exposes the reply's "inquiry_sheet_id" as an int, which is 0 if the key is absent.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

public class UpdateInquiryResponse extends WeipeiResponse {
    @SerializedName("inquiry_sheet_id")
    private int inquirySheetId;

    public int getInquiry_sheet_id() {
        return inquirySheetId;
    }
}
