/*
 * Holds a reply whose JSON key activities is read into a list of Activities, alongside whatever
 * WeipeiResponse itself maps.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.Activities;

import java.util.List;

public class AdvertisementResponse extends WeipeiResponse {
    @SerializedName("activities")
    private List<Activities> activities;

    public List<Activities> getActivities() {
        return activities;
    }
}
