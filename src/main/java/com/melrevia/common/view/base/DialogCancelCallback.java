package com.melrevia.common.view.base;

/**
 * Called when the user cancels a loading dialog.
 */
public interface DialogCancelCallback {
    void cancel();
}
