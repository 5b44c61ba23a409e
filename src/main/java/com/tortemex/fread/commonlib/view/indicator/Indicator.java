package com.tortemex.fread.commonlib.view.indicator;

public interface Indicator {
}
