/*
 * Query fields for a page of shops, filtered by province, brand, accessory id and search text.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

public class GetShopListParam {
    /**
     * The three filters are boxed Integers, so each can stay null when not chosen.
     */
    @SerializedName("province")
    private Integer province;
    @SerializedName("brand")
    private Integer brand;
    @SerializedName("accessory_id")
    private Integer accessoryId;
    @SerializedName("search")
    private String search;
    /**
     * page and page_size are plain ints, so both are 0 until their setters run.
     */
    @SerializedName("page")
    private int page;
    @SerializedName("page_size")
    private int pageSize;

    public void setProvince(Integer province) {
        this.province = province;
    }

    public void setBrand(Integer brand) {
        this.brand = brand;
    }

    public void setAccessoryId(Integer accessoryId) {
        this.accessoryId = accessoryId;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
