/*
 * Gson maps a quote reply onto these classes. "quote_data" holds the quoting shop, its account and
 * a list of requested accessories, and each accessory carries its own list of price offers.
 * QuotedAccessories and QuotedEntity, unlike the shop classes, have setters, id-based equality and
 * clone(), so they can be copied, edited and deduplicated by id. QuotedEntity also holds a
 * quoteCount that no annotation names, which changes through setQuoteCount, addCount and delCount.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.AccessoryShopAccount;

import java.io.Serializable;
import java.util.List;

public class QuotedDetailResponse extends WeipeiResponse {
    /**
     * Null when "quote_data" is absent, so callers check it before reaching the shop or the
     * accessories.
     */
    @SerializedName("quote_data")
    private QuoteDataEntity quoteData;

    public QuoteDataEntity getQuoteData() {
        return quoteData;
    }

    public static class QuoteDataEntity {
        @SerializedName("id")
        private int id;
        /**
         * Stored as the raw long from "expiry_time"; no unit conversion happens here.
         */
        @SerializedName("expiry_time")
        private long expiryTime;
        @SerializedName("accessory_shop")
        private AccessoryShop accessoryShop;
        /**
         * The account type comes from the Domain package and is parsed as a nested object; it is
         * null when the key is missing.
         */
        @SerializedName("accessory_shop_account")
        private AccessoryShopAccount accessoryShopAccount;
        @SerializedName("accessories")
        private List<QuotedAccessories> accessories;

        public int getId() {
            return id;
        }

        public long getExpiryTime() {
            return expiryTime;
        }

        /**
         * The getter names keep the JSON key spelling, unlike the camelCase fields behind them.
         */
        public AccessoryShop getAccessory_shop() {
            return accessoryShop;
        }

        public AccessoryShopAccount getAccessory_shop_account() {
            return accessoryShopAccount;
        }

        public List<QuotedAccessories> getAccessories() {
            return accessories;
        }
    }

    /**
     * Implements Serializable itself, so it can be serialized on its own. The four certification
     * flags become false when their keys are missing.
     */
    public static class AccessoryShop implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("title")
        private String title;
        @SerializedName("original_image")
        private String originalImage;
        @SerializedName("invoice_certification")
        private boolean invoiceCertification;
        @SerializedName("logistics_certification")
        private boolean logisticsCertification;
        @SerializedName("real_name_certification")
        private boolean realNameCertification;
        @SerializedName("weipei_certification")
        private boolean weipeiCertification;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getOriginal_image() {
            return originalImage;
        }

        public boolean isInvoice_certification() {
            return invoiceCertification;
        }

        public boolean isLogistics_certification() {
            return logisticsCertification;
        }

        public boolean isReal_name_certification() {
            return realNameCertification;
        }

        public boolean isWeipei_certification() {
            return weipeiCertification;
        }
    }

    /**
     * Setters let every field, including the offer list, be replaced after parsing.
     */
    public static class QuotedAccessories implements Serializable, Cloneable {
        @SerializedName("id")
        private int id;
        @SerializedName("accessories_title")
        private String accessoriesTitle;
        @SerializedName("tag")
        private int tag;
        @SerializedName("quoted")
        private List<QuotedEntity> quoted;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAccessories_title() {
            return accessoriesTitle;
        }

        public void setAccessories_title(String accessoriesTitle) {
            this.accessoriesTitle = accessoriesTitle;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public List<QuotedEntity> getQuoted() {
            return quoted;
        }

        public void setQuoted(List<QuotedEntity> quoted) {
            this.quoted = quoted;
        }

        /**
         * Equality looks only at id, so two accessories with id 5 and different titles are still
         * equal. Any object that is not a QuotedAccessories, null included, is unequal because
         * instanceof is false.
         */
        @Override
        public boolean equals(Object o) {
            return this == o || o instanceof QuotedAccessories && id == ((QuotedAccessories) o).id;
        }

        /**
         * Returns id directly, so equal objects share a hash code as equals requires. An id of 0
         * from a missing key hashes to 0.
         */
        @Override
        public int hashCode() {
            return id;
        }

        /**
         * Object.clone makes a shallow copy: the clone shares the same quoted list, so adding to
         * one list shows in both, while setQuoted on the clone leaves the original alone.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * One price offer for an accessory. Its price, notes and level, guarantee and arrival codes
     * can all be overwritten after parsing.
     */
    public static class QuotedEntity implements Serializable, Cloneable {
        @SerializedName("id")
        private int id;
        @SerializedName("price")
        private double price;
        @SerializedName("notes")
        private String notes;
        @SerializedName("accessories_level")
        private int accessoriesLevel;
        /**
         * The annotation string must match the reply key character for character, or Gson leaves
         * the field at 0.
         */
        @SerializedName("accessories_quality_gurantee_period")
        private int accessoriesQualityGuranteePeriod;
        @SerializedName("accessories_arrival")
        private int accessoriesArrival;
        /**
         * Has no annotation and starts at 0 in a new instance.
         */
        private int quoteCount;

        public int getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public int getAccessories_level() {
            return accessoriesLevel;
        }

        public void setAccessories_level(int accessoriesLevel) {
            this.accessoriesLevel = accessoriesLevel;
        }

        public int getAccessories_quality_gurantee_period() {
            return accessoriesQualityGuranteePeriod;
        }

        public void setAccessories_quality_gurantee_period(int accessoriesQualityGuranteePeriod) {
            this.accessoriesQualityGuranteePeriod = accessoriesQualityGuranteePeriod;
        }

        public int getAccessories_arrival() {
            return accessoriesArrival;
        }

        public void setAccessories_arrival(int accessoriesArrival) {
            this.accessoriesArrival = accessoriesArrival;
        }

        public int getQuoteCount() {
            return quoteCount;
        }

        public void setQuoteCount(int quoteCount) {
            this.quoteCount = quoteCount;
        }

        /**
         * Adds to the running total; for example, 2 followed by addCount(3) gives 5.
         */
        public void addCount(int count) {
            quoteCount += count;
        }

        /**
         * Subtracts with no lower bound, so a total of 1 followed by delCount(3) gives -2.
         */
        public void delCount(int count) {
            quoteCount -= count;
        }

        @Override
        public boolean equals(Object o) {
            // Uses the same id-only rule as QuotedAccessories: two offers with id 9 compare equal
            // even at different prices.
            return this == o || o instanceof QuotedEntity && id == ((QuotedEntity) o).id;
        }

        @Override
        public int hashCode() {
            return id;
        }

        /**
         * Makes a shallow copy through Object.clone. Every field is a primitive or an immutable
         * String, so setters on the clone never affect the original.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
