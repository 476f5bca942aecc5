/*
 * Parses the "makers" array into Maker entries. Maker extends BasicItem, so each maker carries the
 * BasicItem fields plus its own "models" list, which is also made of BasicItem.
 */
package com.tormenix.weipeiClient.response.carInfo;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.BasicItem;
import com.tormenix.weipeiClient.response.WeipeiResponse;

import java.util.List;

public class CarMakersResponse extends WeipeiResponse {
    @SerializedName("makers")
    private List<Maker> makers;

    public List<Maker> getMakers() {
        return makers;
    }

    public static class Maker extends BasicItem {
        @SerializedName("models")
        private List<BasicItem> models;

        public List<BasicItem> getModels() {
            return models;
        }
    }
}
