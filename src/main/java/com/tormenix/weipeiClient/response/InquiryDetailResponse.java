/*
 * Deserializes the detail reply for one inquiry sheet. Its profile holds notes, times, appearance
 * and VIN image references, vehicle brand, series and model ids and titles, the repair shop
 * account, requested accessories, received quotes and viewers. Every nested class implements
 * Serializable so a profile can be passed on with Java serialization, which also requires
 * RepairShopAccount to be Serializable. Many values have two getters, one shaped like the JSON key
 * and one in camel case. Both return the same field, so callers may use either.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.RepairShopAccount;

import java.io.Serializable;
import java.util.List;

public class InquiryDetailResponse extends WeipeiResponse {
    /**
     * This is null when profile is absent from the reply.
     */
    @SerializedName("profile")
    private ProfileEntity profile;

    public ProfileEntity getProfile() {
        return profile;
    }

    public static class ProfileEntity implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("notes")
        private String notes;
        /**
         * created_at is kept as a String, while expiry_time here and read_time in ViewerList are
         * longs, so times arrive in two forms.
         */
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("expiry_time")
        private long expiryTime;
        @SerializedName("appearance_id")
        private int appearanceId;
        @SerializedName("appearance_original")
        private String appearanceOriginal;
        @SerializedName("vin_id")
        private int vinId;
        @SerializedName("vin_original")
        private String vinOriginal;
        @SerializedName("automobile_brand")
        private int automobileBrand;
        @SerializedName("automobile_series")
        private int automobileSeries;
        @SerializedName("automobile_model")
        private int automobileModel;
        @SerializedName("automobile_brand_title")
        private String automobileBrandTitle;
        @SerializedName("automobile_series_title")
        private String automobileSeriesTitle;
        @SerializedName("automobile_model_title")
        private String automobileModelTitle;
        /**
         * This is filled by the Domain class RepairShopAccount's own mapping.
         */
        @SerializedName("repair_shop_account")
        private RepairShopAccount repairShopAccount;
        /**
         * AccessoriesList here resolves to this file's nested class, not the Domain class of the
         * same name that ChoseAccessoryResponse imports.
         */
        @SerializedName("accessories")
        private List<AccessoriesList> accessories;
        @SerializedName("quoted")
        private List<QuotedList> quoted;
        @SerializedName("viewer")
        private List<ViewerList> viewer;
        /**
         * The sheet status is kept as an int code and is not interpreted here.
         */
        @SerializedName("status")
        private int status;
        @SerializedName("lottery_url")
        private String lotteryUrl;

        public int getId() {
            return id;
        }

        public String getNotes() {
            return notes;
        }

        public String getCreated_at() {
            return createdAt;
        }

        /**
         * This is the only getter for expiry_time, and its name is spelled as shown. A missing key
         * reads as 0.
         */
        public long getExipiry_time() {
            return expiryTime;
        }

        /**
         * This getter and getAppearanceId return the same field. The same pairing holds for the
         * VIN, brand, series and model values and their titles.
         */
        public int getAppearance_id() {
            return appearanceId;
        }

        public int getAppearanceId() {
            return appearanceId;
        }

        public String getAppearance_original() {
            return appearanceOriginal;
        }

        public String getAppearanceOriginal() {
            return appearanceOriginal;
        }

        public int getVin_id() {
            return vinId;
        }

        public int getVinId() {
            return vinId;
        }

        public String getVin_original() {
            return vinOriginal;
        }

        public String getVinOriginal() {
            return vinOriginal;
        }

        public int getAutomobile_brand() {
            return automobileBrand;
        }

        /**
         * getBrandId, getSeriesId and getModelId return the numeric automobile_brand,
         * automobile_series and automobile_model values, not their titles.
         */
        public int getBrandId() {
            return automobileBrand;
        }

        public int getAutomobile_series() {
            return automobileSeries;
        }

        public int getSeriesId() {
            return automobileSeries;
        }

        public int getAutomobile_model() {
            return automobileModel;
        }

        public int getModelId() {
            return automobileModel;
        }

        public String getAutomobile_brand_title() {
            return automobileBrandTitle;
        }

        public String getBrandTitle() {
            return automobileBrandTitle;
        }

        public String getAutomobile_series_title() {
            return automobileSeriesTitle;
        }

        public String getSeriesTitle() {
            return automobileSeriesTitle;
        }

        public String getAutomobile_model_title() {
            return automobileModelTitle;
        }

        public String getModelTitle() {
            return automobileModelTitle;
        }

        public RepairShopAccount getRepair_shop_account() {
            return repairShopAccount;
        }

        public List<AccessoriesList> getAccessories() {
            return accessories;
        }

        public List<QuotedList> getQuoted() {
            return quoted;
        }

        public List<ViewerList> getViewer() {
            return viewer;
        }

        public int getStatus() {
            return status;
        }

        public String getLotteryUrl() {
            return lotteryUrl;
        }
    }

    /**
     * This is one requested accessory with its recent price range. InquiryListResponse reuses this
     * class for its accessories list. Each price has a snake-case and a camel-case getter
     * returning the same double.
     */
    public static class AccessoriesList implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("accessory_id")
        private int accessoryId;
        @SerializedName("accessories_title")
        private String accessoriesTitle;
        @SerializedName("tag")
        private int tag;
        @SerializedName("image_id")
        private int imageId;
        @SerializedName("original_image")
        private String originalImage;
        /**
         * The low and high prices are stored as received; nothing here orders them or checks that
         * low is at most high.
         */
        @SerializedName("recent_low_price")
        private double recentLowPrice;
        @SerializedName("recent_high_price")
        private double recentHighPrice;

        public int getId() {
            return id;
        }

        public int getAccessoryId() {
            return accessoryId;
        }

        public String getAccessories_title() {
            return accessoriesTitle;
        }

        public String getAccessoriesTitle() {
            return accessoriesTitle;
        }

        public int getTag() {
            return tag;
        }

        public int getImage_id() {
            return imageId;
        }

        public String getOriginalImage() {
            return originalImage;
        }

        public double getRecent_low_price() {
            return recentLowPrice;
        }

        public double getRecentLowPrice() {
            return recentLowPrice;
        }

        public double getRecent_high_price() {
            return recentHighPrice;
        }

        public double getRecentHighPrice() {
            return recentHighPrice;
        }
    }

    /**
     * This is one quote from an accessory shop: its price, the shop's title and avatar, four
     * certification flags and the quotation_sheet_id it belongs to.
     */
    public static class QuotedList implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("title")
        private String title;
        @SerializedName("accessory_shop_title")
        private String accessoryShopTitle;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("price")
        private double price;
        /**
         * The certification flags must arrive as JSON booleans or as strings. A JSON number in any
         * of them makes Gson throw.
         */
        @SerializedName("invoice_certification")
        private boolean invoiceCertification;
        @SerializedName("logistics_certification")
        private boolean logisticsCertification;
        @SerializedName("real_name_certification")
        private boolean realNameCertification;
        @SerializedName("weipei_certification")
        private boolean weipeiCertification;
        @SerializedName("quotation_sheet_id")
        private int quotationSheetId;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAccessoryShopTitle() {
            return accessoryShopTitle;
        }

        public String getAvatar() {
            return avatar;
        }

        public double getPrice() {
            return price;
        }

        public boolean isInvoiceCertification() {
            return invoiceCertification;
        }

        public boolean isLogisticsCertification() {
            return logisticsCertification;
        }

        public boolean isRealNameCertification() {
            return realNameCertification;
        }

        /**
         * This is the only snake-case getter in the class; the other flags use camel case.
         */
        public boolean isWeipei_certification() {
            return weipeiCertification;
        }

        public int getQuotationSheetId() {
            return quotationSheetId;
        }
    }

    /**
     * This is one viewer entry with an int id, a String uuid, titles and avatar. read_time is a
     * long and reads 0 when missing.
     */
    public static class ViewerList implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("uuid")
        private String uuid;
        @SerializedName("title")
        private String title;
        @SerializedName("shop_title")
        private String shopTitle;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("read_time")
        private long readTime;

        public int getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public String getShopTitle() {
            return shopTitle;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getReadTime() {
            return readTime;
        }
    }
}
