package com.tormenix.weipeiclient.utils;

/**
 * 尺寸转换，即共享库的DisplayUtils
 */
public class DisplayUtils extends com.weipei.library.utils.DisplayUtils {
}
