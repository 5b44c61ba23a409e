package com.tortemex.fread.framework.utils;

/**
 * 与 PreferenceUtils 共用同一份偏好设置
 */
public class PrefUtils extends PreferenceUtils {
}
