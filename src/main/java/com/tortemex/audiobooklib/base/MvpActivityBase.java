/*
 * Extends BaseFragment and binds a presenter the same way, but creates and binds it after
 * super.onCreate, so the presenter is still null during the superclass's onCreate. onDestroy calls
 * detachView after super.onDestroy. Subclasses must implement V.
 */
package com.tortemex.audiobooklib.base;

import android.os.Bundle;

import com.melrevia.common.view.base.BaseFragment;

public abstract class MvpActivityBase<V extends BaseView, T extends BasePresenter<V>> extends BaseFragment {

    protected T presenter;

    @SuppressWarnings({"unchecked"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.setView((V) this);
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
