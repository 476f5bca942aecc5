/*
 * Holds the "attachment_id" int and the "thumbnail_image" string of the reply. The getters return
 * them unchanged, giving 0 or null when a key is missing.
 */
package com.tormenix.weipeiClient.response;

import com.google.gson.annotations.SerializedName;

public class UploadImageResponse extends WeipeiResponse {
    @SerializedName("attachment_id")
    private int attachmentId;
    @SerializedName("thumbnail_image")
    private String thumbnailImage;

    public int getAttachmentId() {
        return attachmentId;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }
}
