/*
 * Single no-argument callback; implementers learn only that a dismissal happened.
 */
package viewcallback;

/**
 * 页面上的弹层收起时回调
 */
public interface DialogDismissView {
    void onViewDismiss();
}
