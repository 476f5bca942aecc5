package com.tormenix.weipeiclient.utils;

import android.net.Uri;

import com.weipei.library.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 在dir目录下创建文件，目录不存在时先创建目录
     */
    public static File createFile(String fileName, String dir) {
        File directory = new File(dir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            Logger.e("createFile() -- " + e.getMessage());
        }
        return file;
    }

    /**
     * 把数据写入uri路径的文件，失败返回null
     */
    public static File writeByteToGetFile(Uri uri, byte[] data) {
        File file = new File(uri.getPath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
        } catch (IOException e) {
            Logger.e("writeByteToGetFile() -- " + e.getMessage());
            file = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.e("writeByteToGetFile() -- " + e.getMessage());
                }
            }
        }
        return file;
    }
}
