/*
 * Declares the fragment lifecycle calls a delegate receives, one method per fragment callback of
 * the same name, covering attach and detach as well as view creation and destruction. It takes the
 * same view and presenter type parameters as the activity delegate.
 */
package com.tortemex.mvp.delegate;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.mvp.MvpView;
import mvp.Presenter;

public interface FragmentMvpDelegate<V extends MvpView, P extends Presenter<V>> {
    void onCreate(Bundle savedInstanceState);

    void onActivityCreated(Bundle savedInstanceState);

    void onAttach(Activity activity);

    void onDestroyView();

    void onViewCreated(View view, @Nullable Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onDestroy();

    void onDetach();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
