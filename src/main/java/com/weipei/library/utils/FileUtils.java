/*
 * Creates files on local storage and writes a byte array to the file at a Uri's path, logging IO
 * failures through Logger instead of throwing them.
 */
package com.weipei.library.utils;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static File createFile(String fileName, String dir) {
        File directory = new File(dir);
        directory.mkdirs();
        File file = new File(directory, fileName);
        try {
            // An existing file is left as it is; if creation fails, the error is only logged and
            // the File object is still returned.
            file.createNewFile();
        } catch (IOException e) {
            Logger.e("createFile() -- " + e.getMessage());
        }
        return file;
    }

    public static File writeByteToGetFile(Uri uri, byte[] data) {
        File file = new File(uri.getPath());
        FileOutputStream out = null;
        try {
            // Replaces any earlier content of the file. If opening fails, out stays null, which
            // the finally block checks before closing.
            out = new FileOutputStream(file);
            out.write(data);
            return file;
        } catch (IOException e) {
            Logger.e("writeByteToGetFile() -- " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
