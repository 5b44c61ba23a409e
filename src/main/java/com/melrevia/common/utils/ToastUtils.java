/*
 * Every method calls showToast, which calls CommonUtils.showToast with false. The hint, error and
 * success variants pass the same arguments, so they behave identically.
 */
package com.melrevia.common.utils;

/**
 * 短时提示
 */
public class ToastUtils {

    public static void showToast(String message) {
        CommonUtils.showToast(message, false);
    }

    public static void show(String message) { showToast(message); }

    public static void showHint(String message) { showToast(message); }

    public static void showError(String message) { showToast(message); }

    public static void showErrorToast(String message) { showToast(message); }

    public static void showSuccess(String message) { showToast(message); }

    public static void showSuccessToast(String message) { showToast(message); }
}
