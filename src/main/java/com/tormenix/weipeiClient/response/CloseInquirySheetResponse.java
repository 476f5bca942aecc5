package com.tormenix.weipeiClient.response;

public class CloseInquirySheetResponse extends WeipeiResponse {
}
