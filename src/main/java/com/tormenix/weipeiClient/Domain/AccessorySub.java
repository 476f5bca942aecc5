/*
 * Gson-mapped accessory entry that also carries a client-side checked flag. Equality and hash use
 * only id, tag and title, so entries that differ only in parent, sheet id or checked state count
 * as the same element in sets and list lookups.
 */
package com.tormenix.weipeiClient.Domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class AccessorySub implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("tag")
    private int tag;
    /**
     * Boxed, so a missing or null JSON parent stays null instead of becoming 0; unboxing
     * getParent() without a null check throws.
     */
    @SerializedName("parent")
    private Integer parent;
    @SerializedName("inquiry_sheet_accessories_id")
    private int inquirySheetAccessoriesId;
    /**
     * Has no SerializedName, but Gson still maps this non-transient field under the name
     * "isChecked"; it stays false unless the JSON carries that key.
     */
    private boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Integer getParent() {
        return parent;
    }

    public int getInquiry_sheet_accessories_id() {
        return inquirySheetAccessoriesId;
    }

    public void setInquiry_sheet_accessories_id(int inquirySheetAccessoriesId) {
        this.inquirySheetAccessoriesId = inquirySheetAccessoriesId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccessorySub)) {
            return false;
        }
        AccessorySub that = (AccessorySub) o;
        // Example: {id 5, tag 1, title "A", checked} equals {id 5, tag 1, title "A", unchecked};
        // hashCode hashes the same three fields, which keeps the two methods consistent.
        return id == that.id && tag == that.tag && Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, tag, title);
    }
}
