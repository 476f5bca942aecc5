/*
 * Holds the int "recipient_code" and the long "expiry_time" of the reply next to the inherited
 * error fields; neither value is converted or checked.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

public class RefreshRecipientCodeResponse extends WeipeiResponse {
    @SerializedName("recipient_code")
    private int recipientCode;
    @SerializedName("expiry_time")
    private long expiryTime;

    public int getRecipientCode() {
        return recipientCode;
    }

    public long getExpiryTime() {
        return expiryTime;
    }
}
