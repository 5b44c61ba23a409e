/*
 * Callbacks through which a page-turn effect reports its start, frames, completion and outcome.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

public interface FlipListener {
    void onStart();

    void onUpdate();

    void onComplete();

    /** @param finishRedirect true:跳上页/下页 false:保持上一次页面 */
    void finish(boolean finishRedirect);
}
