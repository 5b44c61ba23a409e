/*
 * Feeds LabelSelectView the count, text and starting selection of each label.
 */
package com.tortemex.fread.commonlib.view.widget.labelselectView;

public interface LabelAdapter {

    int getCount();

    String getLabel(int position);

    boolean isSelected(int position);
}
