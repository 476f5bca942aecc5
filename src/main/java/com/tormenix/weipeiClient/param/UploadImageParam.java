/*
 * Pairs an image file with an int type; Gson writes only type, since imageFile is transient and
 * reached through getImageFile.
 */
package com.tormenix.weipeiClient.param;

import com.google.gson.annotations.SerializedName;

import java.io.File;

public class UploadImageParam {
    private transient File imageFile;
    @SerializedName("type")
    private int type;

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setType(int type) {
        this.type = type;
    }
}
