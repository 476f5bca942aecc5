/*
 * Request body that names an inquiry sheet by inquiry_sheet_id and carries the same car, image,
 * notes and accessory fields as CreateInquiryParam. Each field goes out through Gson under its
 * annotated key. The nested Accessories class adds an inquiry_sheet_accessories_id to each entry,
 * beside the accessory id and image.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateInquiryParam {
    /**
     * All six ints, the sheet id among them, are written as 0 when their setters are not called.
     */
    @SerializedName("inquiry_sheet_id")
    private int inquirySheetId;
    @SerializedName("automobile_brand")
    private int automobileBrand;
    @SerializedName("automobile_series")
    private int automobileSeries;
    @SerializedName("automobile_model")
    private int automobileModel;
    @SerializedName("appearance_image_id")
    private int appearanceImageId;
    @SerializedName("vin_image_id")
    private int vinImageId;
    @SerializedName("notes")
    private String notes;
    @SerializedName("accessories")
    private List<Accessories> accessories;

    public void setInquiry_sheet_id(int inquirySheetId) {
        this.inquirySheetId = inquirySheetId;
    }

    public void setAutomobile_brand(int automobileBrand) {
        this.automobileBrand = automobileBrand;
    }

    public void setAutomobile_series(int automobileSeries) {
        this.automobileSeries = automobileSeries;
    }

    public void setAutomobile_model(int automobileModel) {
        this.automobileModel = automobileModel;
    }

    public void setAppearance_image_id(int appearanceImageId) {
        this.appearanceImageId = appearanceImageId;
    }

    public void setVin_image_id(int vinImageId) {
        this.vinImageId = vinImageId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setAccessories(List<Accessories> accessories) {
        this.accessories = accessories;
    }

    /**
     * A separate class from CreateInquiryParam.Accessories, so changing one entry shape does not
     * change the other.
     */
    public static class Accessories {
        @SerializedName("accessories_id")
        private String accessoriesId;
        @SerializedName("accessories_image")
        private int accessoriesImage;
        /**
         * Left unset, this id goes out as 0 for that entry.
         */
        @SerializedName("inquiry_sheet_accessories_id")
        private int inquirySheetAccessoriesId;

        public void setAccessories_id(String accessoriesId) {
            this.accessoriesId = accessoriesId;
        }

        public void setAccessories_image(int accessoriesImage) {
            this.accessoriesImage = accessoriesImage;
        }

        public void setInquiry_sheet_accessories_id(int inquirySheetAccessoriesId) {
            this.inquirySheetAccessoriesId = inquirySheetAccessoriesId;
        }
    }
}
