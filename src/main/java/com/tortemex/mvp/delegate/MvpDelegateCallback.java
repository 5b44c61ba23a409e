/*
 * Supplies the presenters and their views to a delegate, paired by array index.
 */
package com.tortemex.mvp.delegate;

import app.mvp.MvpView;
import mvp.Presenter;

public interface MvpDelegateCallback<V extends MvpView, P extends Presenter<V>> {
    public abstract P[] getPresenters();

    public abstract V[] getViews();
}
