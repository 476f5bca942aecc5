/*
 * Serializable Gson model describing a car at three BasicItem levels (brand, maker and model
 * detail), read from car_brand, car_maker and car_model_detail. Each setter swaps the whole
 * BasicItem, and any level absent from the JSON stays null.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarInfo implements Serializable {
    @SerializedName("car_brand")
    private BasicItem carBrand;
    @SerializedName("car_maker")
    private BasicItem carMaker;
    @SerializedName("car_model_detail")
    private BasicItem carModelDetail;

    public BasicItem getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(BasicItem carBrand) {
        this.carBrand = carBrand;
    }

    public BasicItem getCarMaker() {
        return carMaker;
    }

    public void setCarMaker(BasicItem carMaker) {
        this.carMaker = carMaker;
    }

    public BasicItem getCarModelDetail() {
        return carModelDetail;
    }

    public void setCarModelDetail(BasicItem carModelDetail) {
        this.carModelDetail = carModelDetail;
    }
}
