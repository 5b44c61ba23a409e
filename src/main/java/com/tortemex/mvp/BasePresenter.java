/*
 * Keeps the attached view in a WeakReference so the presenter does not keep the view alive.
 * getView returns null before attachView, after detachView or destroy, and once the view has been
 * collected, so callers check isViewAttached or null first.
 */
package com.tortemex.mvp;

import java.lang.ref.WeakReference;

import app.mvp.MvpView;
import mvp.Presenter;

/**
 * Holds its view weakly between attachView and detachView.
 */
public abstract class BasePresenter<V> implements Presenter<MvpView> {
    private WeakReference<V> viewRef;

    @Override
    @SuppressWarnings("unchecked")
    public void attachView(MvpView view) {
        // The cast to V is unchecked; a view of the wrong type fails only where getView's result
        // is used as V.
        viewRef = new WeakReference<>((V) view);
    }

    @Override
    public void detachView() {
        viewRef = null;
    }

    @Override
    public void destroy() {
        detachView();
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
