/*
 * Gson-mapped wrapper around the list stored under the JSON key "sub"; the list stays null when
 * that key is absent.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccessoriesList {
    @SerializedName("sub")
    private List<AccessorySub> sub;

    public List<AccessorySub> getSub() {
        return sub;
    }
}
