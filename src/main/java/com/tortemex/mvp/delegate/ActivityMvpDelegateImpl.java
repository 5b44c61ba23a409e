/*
 * Ties the presenters and views supplied by a callback to an activity's lifecycle. onCreate
 * attaches each presenter to the view at the same array index. onDestroy detaches every non-null
 * presenter and destroys it only when the activity is finishing for good. The other hooks do
 * nothing. The callback's arrays are fetched again on each call, so they must line up at both
 * points.
 */
package com.tortemex.mvp.delegate;

import android.app.Activity;
import android.os.Bundle;

import app.mvp.MvpView;
import mvp.Presenter;

public class ActivityMvpDelegateImpl<V extends MvpView, P extends Presenter<V>>
        implements ActivityMvpDelegate {
    protected Activity activity;
    private MvpDelegateCallback<V, P> callback;

    public ActivityMvpDelegateImpl(Activity activity, MvpDelegateCallback<V, P> callback) {
        if (activity == null) {
            throw new NullPointerException("Activity is null!");
        }
        if (callback == null) {
            throw new NullPointerException("MvpDelegateCallback is null!");
        }

        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pairs are matched by index, so getViews must return an array at least as long as the
        // presenters array; a null entry on either side just skips that pair.
        P[] presenters = callback.getPresenters();
        if (presenters != null) {
            V[] views = callback.getViews();
            for (int i = 0; i < presenters.length; i++) {
                P presenter = presenters[i];
                V view = views[i];
                if (presenter != null && view != null) {
                    presenter.attachView(view);
                }
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onPostResume() {

    }

    @Override
    public void onContentChanged() {

    }

    @Override
    public void onDestroy() {
        P[] presenters = callback.getPresenters();
        if (presenters != null) {
            for (int i = 0; i < presenters.length; i++) {
                P presenter = presenters[i];
                if (presenter != null) {
                    presenter.detachView();
                    // Detaching always comes first. For example, isFinishing true and
                    // isChangingConfigurations false makes shouldKeepPresenter false, so destroy
                    // runs after the detach.
                    if (!shouldKeepPresenter(activity)) {
                        presenter.destroy();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    // Presenters survive configuration changes and are only destroyed when the activity really finishes.
    private static boolean shouldKeepPresenter(Activity activity) {
        return activity.isChangingConfigurations() || !activity.isFinishing();
    }
}
