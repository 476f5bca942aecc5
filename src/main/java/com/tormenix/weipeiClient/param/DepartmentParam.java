/*
 * Holds a department's id, title, telephone and default flag for Gson, plus a file kept outside
 * the JSON.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

import java.io.File;

public class DepartmentParam {
    /**
     * The boxed Integer fields stay null until set, unlike int fields, which default to 0.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("is_default")
    private Integer isDefault;
    /**
     * Marked transient, so Gson leaves it out of the JSON; callers reach it only through
     * getWaybill and setWaybill.
     */
    private transient File waybill;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public File getWaybill() {
        return waybill;
    }

    public void setWaybill(File waybill) {
        this.waybill = waybill;
    }
}
