/*
 * Declares the activity lifecycle calls a delegate receives, one method per Activity callback of
 * the same name, typed by the view and presenter it manages.
 */
package com.tortemex.mvp.delegate;

import android.os.Bundle;

import app.mvp.MvpView;
import mvp.Presenter;

public interface ActivityMvpDelegate<V extends MvpView, P extends Presenter<V>> {
    void onCreate(Bundle savedInstanceState);

    void onPostCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onPostResume();

    void onContentChanged();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
