package com.tortemex.fread.commonlib.view.widget.labelselectView;

/**
 * Called when a different label is selected.
 */
public interface OnLabelSelectListener {
    void onLabelSelect(int position);
}
