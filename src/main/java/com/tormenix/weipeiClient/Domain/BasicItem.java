/*
 * Serializable id/name pair with an optional first_letter; firstLetter has a setter but no getter,
 * so outside code can read only id and name.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BasicItem implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("first_letter")
    private String firstLetter;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
