/*
 * Base activity that pairs itself with a presenter. onCreate calls createPresenter and binds this
 * as the view before super.onCreate, so the presenter is already bound during the superclass's
 * setup. onDestroy calls detachView after super.onDestroy. Subclasses must implement V.
 */
package com.tortemex.audiobooklib.base;

import android.os.Bundle;

import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

public abstract class MVPBaseActivity<V extends BaseView, T extends BasePresenter<V>> extends FYBaseFragmentActivity {

    protected T presenter;

    @SuppressWarnings({"unchecked"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.setView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * 生成presenter，该方法必须重写
     *
     * @return {@link BasePresenter}
     */
    protected abstract T createPresenter();

}
