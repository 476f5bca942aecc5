/*
 * Parses two lists from one reply. "brands" is grouped into Brands entries that pair a
 * first-letter string with their BasicItem brands, and "special_accessories" is a flat BasicItem
 * list. Each getter returns its list as parsed, or null if its key is absent.
 */
package com.tormenix.weipeiClient.response.carInfo;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.BasicItem;
import com.tormenix.weipeiClient.response.WeipeiResponse;

import java.util.List;

public class CarBrandsAndAccessoriesResponse extends WeipeiResponse {
    @SerializedName("brands")
    private List<Brands> brands;
    @SerializedName("special_accessories")
    private List<BasicItem> specialAccessories;

    public List<Brands> getBrands() {
        return brands;
    }

    public List<BasicItem> getSpecialAccessories() {
        return specialAccessories;
    }

    /**
     * One letter group; nothing here checks first_letter against the names of its brand items.
     */
    public static class Brands {
        @SerializedName("first_letter")
        private String firstLetter;
        @SerializedName("brand")
        private List<BasicItem> brand;

        public String getFirst_letter() {
            return firstLetter;
        }

        public List<BasicItem> getBrand() {
            return brand;
        }
    }
}
