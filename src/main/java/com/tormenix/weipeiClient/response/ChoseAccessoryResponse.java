package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.AccessoriesList;

import java.util.List;

public class ChoseAccessoryResponse extends WeipeiResponse {
    @SerializedName("accessories")
    private List<AccessoriesList> accessories;

    public List<AccessoriesList> getAccessories() {
        return accessories;
    }
}
