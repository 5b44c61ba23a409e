package com.tortemex.fread.commonlib.view.widget.labelselectView;

public interface OnLabelSelectListener {
}
