/*
 * Shared base of the reply classes here. Gson binds these four keys on any subclass as well,
 * because it reads annotated fields declared in superclasses.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeipeiResponse implements Serializable {
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_msg")
    private String errorMsg;
    @SerializedName("message")
    private String message;
    @SerializedName("server_time")
    private long serverTime;

    public int getError_code() {
        return errorCode;
    }

    public String getError_msg() {
        return errorMsg;
    }

    public String getMessage() {
        return message;
    }

    public long getServer_time() {
        return serverTime;
    }

    /**
     * Returns the same field as getServer_time(), so either name gives the same value.
     */
    public long getServerTime() {
        return serverTime;
    }
}
