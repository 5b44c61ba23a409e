/*
 * Callbacks a bookmark pull-down gesture uses to report add, delete and finish.
 */
package com.tortemex.fread.bookview.view.bookView.bookmark;

public interface BookMarkListener {
    void onFinish(boolean deleteMode);
    void onAdd();
    void onDelete();
}
