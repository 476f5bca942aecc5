/*
 * Loads images from a Uri or a file path into Bitmaps, and can stretch a bitmap to exact
 * dimensions or shrink it by JPEG re-encoding. Each loader first reads the whole stream into
 * memory with readAll. decode then reads only the bounds and picks a power-of-two sample size.
 * That keeps both sides no smaller than the request, unless the source already is smaller. Read
 * and decode errors are logged and give null; bytes that are not an image give null without a log.
 */
package com.weipei.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码与压缩，失败时返回 null
 */
public class ImageUtils {
    /**
     * Target edge in pixels for the default loads. decode stops halving once a halved side would
     * fall below it.
     */
    private static final int MAX_SIZE = 1280;
    /**
     * Limit for compressImage2, measured in bytes of JPEG output (200 KiB).
     */
    private static final int MAX_BYTES = 200 * 1024;

    public static Bitmap getImageFromUri(Context context, Uri uri) {
        try {
            // A Uri without a scheme is opened as a plain file path; any other Uri goes through
            // the ContentResolver.
            byte[] data = readAll(uri.getScheme() == null
                    ? new FileInputStream(uri.getPath())
                    : context.getContentResolver().openInputStream(uri));
            return decode(data, MAX_SIZE, MAX_SIZE);
        } catch (IOException | RuntimeException e) {
            Logger.e("getImageFromUri() -- " + e.getMessage());
            return null;
        }
    }

    public static Bitmap getImageFromLocal(String path) {
        return getImageFromLocal(path, false, MAX_SIZE, MAX_SIZE);
    }

    /**
     * @param scale 为 true 时缩放到 width x height
     */
    public static Bitmap getImageFromLocal(String path, boolean scale, int width, int height) {
        try {
            Bitmap bitmap = decode(readAll(new FileInputStream(path)), width, height);
            // With scale true, the subsampled bitmap is stretched to exactly width x height, and
            // its aspect ratio is not kept.
            return scale ? scaleImage(bitmap, width, height) : bitmap;
        } catch (IOException | RuntimeException e) {
            Logger.e("getImageFromLocal() -- " + e.getMessage());
            return null;
        }
    }

    /**
     * 逐步降低质量，直到 JPEG 不超过 200K
     */
    public static Bitmap compressImage2(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality falls in steps of 10 and stops at 10, even if the output is still larger. For
        // example, if 100 gives 500K, 90 gives 300K and 80 gives 190K, three encodings are made
        // and quality 80 is kept.
        while (out.size() > MAX_BYTES && quality > 10) {
            // The buffer is reset so that out.size() measures only the newest encoding.
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Returns a new bitmap decoded from the compressed bytes, so the JPEG quality loss shows
        // in the pixels.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    public static Bitmap scaleImage(Bitmap image, int width, int height) {
        // A zero side would divide by zero in the scale factors below.
        if (image == null || image.getWidth() == 0 || image.getHeight() == 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The x and y factors are separate: 640x480 scaled to 320x320 gives 0.5 and about 0.667.
        matrix.postScale((float) width / image.getWidth(), (float) height / image.getHeight());
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // For 4000x3000 with a 1280x1280 target, 2000 and 1500 both reach 1280, so the size
        // becomes 2. Then 4000/4=1000 falls short, so the decode is about 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Copies the stream in 8 KiB chunks and closes it even when a read throws.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
