/*
 * Read-only Gson model of a person with name, mobile and uuid strings; unlike the account models,
 * it is not Serializable.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("name")
    private String name;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("uuid")
    private String uuid;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUuid() {
        return uuid;
    }
}
