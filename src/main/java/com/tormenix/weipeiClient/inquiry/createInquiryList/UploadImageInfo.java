/*
 * Holds the images, notes and accessory rows of an inquiry form being created. The outer class
 * only groups its nested types, each of which is Serializable. ImageLoad owns the list of
 * accessory rows. Its add, replace and remove methods rely on AccessoryImageInfo equality, which
 * compares only the accessory, so each accessory can appear in at most one row. ImageViewTag
 * records which slot a picked image belongs to, and ImageInfo carries a server id, an optional
 * local path and a url.
 */
package com.tormenix.weipeiclient.inquiry.createInquiryList;

import com.tormenix.weipeiClient.Domain.AccessorySub;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建询价单中的图片信息
 */
public class UploadImageInfo {

    /**
     * 待选图片属于哪个位置：外观图、vin码图用imageViewId，配件图用imageInfo
     */
    public static class ImageViewTag implements Serializable {
        int imageViewId;
        AccessoryImageInfo imageInfo;
    }

    /**
     * imageId是服务器附件id，localPath只有本机上传的图片才有
     */
    public static class ImageInfo implements Serializable {
        private int imageId;
        private String localPath;
        private String url;

        public int getImageId() {
            return imageId;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 配件和它的图片，相等只比较配件
     */
    public static class AccessoryImageInfo implements Serializable {
        private AccessorySub accessory;
        private ImageInfo imageInfo;

        public AccessorySub getAccessory() {
            return accessory;
        }

        public void setAccessory(AccessorySub accessory) {
            this.accessory = accessory;
        }

        public ImageInfo getImageInfo() {
            return imageInfo;
        }

        public void setImageInfo(ImageInfo imageInfo) {
            this.imageInfo = imageInfo;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AccessoryImageInfo that = (AccessoryImageInfo) o;
            // The image is ignored here, so two rows for the same accessory with different
            // pictures are equal. This is what lets contains, indexOf and remove in ImageLoad
            // match rows by accessory.
            return accessory.equals(that.accessory);
        }

        @Override
        public int hashCode() {
            // Kept consistent with equals by hashing only the accessory.
            return accessory.hashCode();
        }
    }

    /**
     * 表单的图片、备注和配件行
     */
    public static class ImageLoad implements Serializable {
        /**
         * The list object is never replaced: the setter copies into it and the getter returns it
         * live, so changes a caller makes through the getter change the form directly.
         */
        private ArrayList<AccessoryImageInfo> accessoryImages = new ArrayList<>();
        private ImageInfo appearanceImage;
        private ImageInfo vinCodeImage;
        private String notes;

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public void setAppearanceImage(ImageInfo appearanceImage) {
            this.appearanceImage = appearanceImage;
        }

        public void setVinCodeImage(ImageInfo vinCodeImage) {
            this.vinCodeImage = vinCodeImage;
        }

        public ArrayList<AccessoryImageInfo> getAccessoryImages() {
            return accessoryImages;
        }

        public void setAccessoryImages(ArrayList<AccessoryImageInfo> accessoryImages) {
            // Without this guard, passing the list's own instance would clear it before addAll
            // copies from it, leaving the rows empty.
            if (accessoryImages == this.accessoryImages) return;
            this.accessoryImages.clear();
            this.accessoryImages.addAll(accessoryImages);
        }

        /**
         * 已有同一配件的行时不再添加
         */
        public boolean addAccessoryItem(AccessorySub accessoryItem) {
            // Builds a probe row with no image; because equality is by accessory, contains finds
            // any existing row for it. For example, adding accessory A twice returns true the
            // first time and false the second, leaving one row.
            AccessoryImageInfo imageInfo = new AccessoryImageInfo();
            imageInfo.accessory = accessoryItem;
            if (!accessoryImages.contains(imageInfo)) {
                return accessoryImages.add(imageInfo);
            }
            return false;
        }

        /**
         * 用新对象替换同一配件的行，位置不变
         */
        public boolean replace(AccessoryImageInfo accessoryInfo) {
            // indexOf matches by accessory, so a new object carrying the same accessory and a new
            // image takes the old row's index. If no row has that accessory, nothing is added and
            // false is returned.
            int position = accessoryImages.indexOf(accessoryInfo);
            if (position != -1) {
                accessoryImages.set(position, accessoryInfo);
                return true;
            }
            return false;
        }

        public void remove(AccessoryImageInfo imageInfo) {
            // Removes the first row whose accessory equals the given one, whatever image either
            // row holds.
            accessoryImages.remove(imageInfo);
        }

        public void removeAll(List<AccessoryImageInfo> accessoryImageInfos) {
            // Drops every row whose accessory matches any entry in the given list.
            accessoryImages.removeAll(accessoryImageInfos);
        }

        public void removeAll() {
            accessoryImages.clear();
        }
    }
}
