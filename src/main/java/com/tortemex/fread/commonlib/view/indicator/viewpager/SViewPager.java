package com.tortemex.fread.commonlib.view.indicator.viewpager;

public class SViewPager {
}
