package com.melrevia.common.view.base;

public interface DialogCancelCallback {
}
