/*
 * Adds an int "status_code" to the inherited error fields; it defaults to 0 when missing.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

public class SupportLogisticResponse extends WeipeiResponse {
    @SerializedName("status_code")
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
