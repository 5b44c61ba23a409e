/*
 * Base for the block chain screens. After the parent's onCreate, it styles the status bar through
 * ImmersionBar and gives subclasses a close handler.
 */
package com.tortemex.fread.blockchain.view.base;

import android.os.Bundle;
import android.view.View;

import com.talnoria.blockChain.R;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

public abstract class FYBaseBlockChainActivity extends FYBaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.gyf.barlibrary.ImmersionBar.with(this)
                .statusBarColor(R.color.block_theme_start)
                .statusBarAlpha(0f)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true, 32)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * Public with a single View parameter, the signature a layout's android:onClick attribute
     * needs; it just finishes the activity.
     */
    public void close(View view) {
        finish();
    }
}
