/*
 * Callback contract for a page being shown, hidden, enabled or disabled.
 */
package app.lifecycle;

/**
 * FileName: PageStateListener
 */
public interface PageStateListener {

    void onShow();
    void onHide();
    void onEnable();
    void onDisable();
}
