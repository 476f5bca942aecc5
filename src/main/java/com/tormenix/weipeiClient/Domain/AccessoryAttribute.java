/*
 * Gson-mapped holder of three attribute lists, read from level_attributes, guarantee_attributes
 * and arrival_attributes, with each element typed as InitResponse.AttributeSub. The setters
 * replace a list reference outright rather than merging into it. A key missing from the JSON
 * leaves its list null, so callers must check before iterating.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.response.InitResponse;

import java.util.List;

public class AccessoryAttribute {
    @SerializedName("level_attributes")
    private List<InitResponse.AttributeSub> levelAttributes;
    @SerializedName("guarantee_attributes")
    private List<InitResponse.AttributeSub> guaranteeAttributes;
    @SerializedName("arrival_attributes")
    private List<InitResponse.AttributeSub> arrivalAttributes;

    public List<InitResponse.AttributeSub> getLevelAttributes() {
        return levelAttributes;
    }

    public void setLevelAttributes(List<InitResponse.AttributeSub> levelAttributes) {
        this.levelAttributes = levelAttributes;
    }

    public List<InitResponse.AttributeSub> getGuaranteeAttributes() {
        return guaranteeAttributes;
    }

    public void setGuaranteeAttributes(List<InitResponse.AttributeSub> guaranteeAttributes) {
        this.guaranteeAttributes = guaranteeAttributes;
    }

    public List<InitResponse.AttributeSub> getArrivalAttributes() {
        return arrivalAttributes;
    }

    public void setArrivalAttributes(List<InitResponse.AttributeSub> arrivalAttributes) {
        this.arrivalAttributes = arrivalAttributes;
    }
}
