package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;
import com.tormenix.weipeiClient.Domain.AccessoryShopAccount;

import java.io.Serializable;
import java.util.List;

public class OrderListDetailResponse extends WeipeiResponse {
    @SerializedName("profile")
    private OrderDetailProfile profile;

    public OrderDetailProfile getProfile() {
        return profile;
    }

    public static class OrderDetailProfile implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("no")
        private String no;
        @SerializedName("type")
        private int type;
        @SerializedName("price")
        private double price;
        @SerializedName("accessory_shop_id")
        private int accessoryShopId;
        @SerializedName("accessory_shop_account")
        private AccessoryShopAccount accessoryShopAccount;
        @SerializedName("accessories")
        private List<AccessoriesEntity> accessories;

        public int getId() {
            return id;
        }

        public String getNo() {
            return no;
        }

        public int getType() {
            return type;
        }

        public double getPrice() {
            return price;
        }

        public int getAccessoryShopId() {
            return accessoryShopId;
        }

        public AccessoryShopAccount getAccessoryShopAccount() {
            return accessoryShopAccount;
        }

        public List<AccessoriesEntity> getAccessories() {
            return accessories;
        }
    }

    public static class AccessoriesEntity implements Serializable {
        @SerializedName("accessories_id")
        private int accessoriesId;
        @SerializedName("accessories_title")
        private String accessoriesTitle;
        @SerializedName("tag")
        private int tag;
        @SerializedName("order_accessories")
        private List<OrderAccessories> orderAccessories;

        public int getAccessoriesId() {
            return accessoriesId;
        }

        public String getAccessoriesTitle() {
            return accessoriesTitle;
        }

        public int getTag() {
            return tag;
        }

        public List<OrderAccessories> getOrderAccessories() {
            return orderAccessories;
        }
    }

    public static class OrderAccessories implements Serializable {
        @SerializedName("level")
        private int level;
        @SerializedName("quality")
        private int quality;
        @SerializedName("arrival")
        private int arrival;
        @SerializedName("number")
        private int number;
        @SerializedName("price")
        private double price;
        @SerializedName("notes")
        private String notes;

        public int getLevel() {
            return level;
        }

        public int getQuality() {
            return quality;
        }

        public int getArrival() {
            return arrival;
        }

        public int getNumber() {
            return number;
        }

        public double getPrice() {
            return price;
        }

        public String getNotes() {
            return notes;
        }
    }
}
