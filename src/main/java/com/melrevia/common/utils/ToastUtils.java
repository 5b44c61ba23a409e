package com.melrevia.common.utils;

/**
 * 短时提示
 */
public class ToastUtils {

    public static void showToast(String message) {
        CommonUtils.showToast(message, false);
    }

    public static void showErrorToast(String message) {
        CommonUtils.showToast(message, false);
    }

    public static void showError(String message) {
        CommonUtils.showToast(message, false);
    }

    public static void showSuccessToast(String message) {
        CommonUtils.showToast(message, false);
    }
}
