package com.tortemex.fread.commonlib.view.indicator.slidebar;

public class ColorBar {
}
