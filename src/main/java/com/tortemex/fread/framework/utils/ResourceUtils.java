/*
 * Looks up a string resource through the application context held in AppContextHolder.
 */
package com.tortemex.fread.framework.utils;

import app.AppContextHolder;

/**
 * 资源读取
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return AppContextHolder.context.getString(resId);
    }
}
