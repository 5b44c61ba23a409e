/*
 * Adds no behavior to the library's classic header and has only a context constructor, so it is
 * built in code.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.content.Context;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * 钱包列表的下拉刷新头
 */
public class FYPtrClassicHeader extends PtrClassicDefaultHeader {

    public FYPtrClassicHeader(Context context) {
        super(context);
    }
}
