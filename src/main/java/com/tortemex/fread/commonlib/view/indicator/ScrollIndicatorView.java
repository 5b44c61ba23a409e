package com.tortemex.fread.commonlib.view.indicator;

public class ScrollIndicatorView {
}
