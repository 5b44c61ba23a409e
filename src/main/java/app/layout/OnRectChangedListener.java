/*
 * Callback that receives a rectangle's new left, top, right and bottom edges.
 */
package app.layout;

/**
 * FileName: OnRectChangedListener
 */
public interface OnRectChangedListener {

    void onRectChanged(int left, int top, int right, int bottom);
}
