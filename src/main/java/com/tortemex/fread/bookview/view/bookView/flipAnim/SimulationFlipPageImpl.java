/*
 * Adds nothing to CurlFlipPage; the constructor passes the size and the current, next and previous
 * page views straight through.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

import com.tortemex.fread.bookview.view.bookView.pageView.BitmapPageView;

/**
 * 仿真翻页模式：沿用 CurlFlipPage 的拖动滑页与点击淡入淡出
 */
public class SimulationFlipPageImpl extends CurlFlipPage {

    public SimulationFlipPageImpl(int w, int h, BitmapPageView cpage, BitmapPageView npage, BitmapPageView ppage) {
        super(w, h, cpage, npage, ppage);
    }
}
