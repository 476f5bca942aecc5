/*
 * Appends a resize directive with the given width and height to the URL's query string, returning
 * null or empty URLs unchanged.
 */
package com.weipei.library.utils;

/**
 * 七牛图片缩略图地址
 */
public class QiniuImageUtils {

    public static String generateTargetSizeImage(String url, int width, int height) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "imageView2/1/w/" + width + "/h/" + height;
    }
}
