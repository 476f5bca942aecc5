package com.tormenix.weipeiclient.domain;

import com.tormenix.weipeiClient.Domain.BasicItem;

/**
 * 品牌列表的一项，带首字母分组
 */
public class BrandSectionItem {
    private BasicItem brand;
    private String firstLetter;

    public BrandSectionItem(BasicItem brand, String firstLetter) {
        this.brand = brand;
        this.firstLetter = firstLetter;
    }

    public BasicItem getBrand() {
        return brand;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
