package com.tortemex.fread.blockchain.view.base;

import android.os.Bundle;
import android.view.View;

import com.talnoria.blockChain.R;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

public abstract class FYBaseBlockChainActivity extends FYBaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.gyf.barlibrary.f_2.V1(this)
                .n1(R.color.block_theme_start)
                .m1(0f)
                .B1(true, 0.2f)
                .D0(true, 32)
                .R(true)
                .v0();
    }

    /**
     * Takes a View so a layout can name it as an onClick handler; the view itself is unused.
     */
    public void close(View view) {
        finish();
    }
}
