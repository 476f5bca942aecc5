/*
 * Response that Gson fills with a list of attributes, each an id and a name.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AccessoryClassifyResponse extends WeipeiResponse {
    /**
     * Null when the JSON has no attributes_list key.
     */
    @SerializedName("attributes_list")
    private List<AttributesList> attributesList;

    public List<AttributesList> getAttributesList() {
        return attributesList;
    }

    /**
     * Serializable, so entries can be put into a Bundle or an Intent extra.
     */
    public static class AttributesList implements Serializable {
        @SerializedName("attribute_id")
        private int attributeId;
        @SerializedName("attribute_name")
        private String attributeName;

        public int getAttributeId() {
            return attributeId;
        }

        public String getAttributeName() {
            return attributeName;
        }
    }
}
