package com.tormenix.weipeiclient.utils;

/**
 * 文件操作，即共享库的FileUtils
 */
public class FileUtils extends com.weipei.library.utils.FileUtils {
}
