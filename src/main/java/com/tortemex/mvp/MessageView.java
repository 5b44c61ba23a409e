package com.tortemex.mvp;

/**
 * A view that presenters report to by action name. A view handles the actions it cares about.
 */
public interface MessageView {
    default void showMessage(String action) {
    }

    default void showToggleMessage(String action, boolean toggle) {
    }

    default void showValue(String action, Object value) {
    }

    default void showCodedMessage(String action, int code, String message) {
    }
}
