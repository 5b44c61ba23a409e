package com.tortemex.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.mvp.MvpView;
import mvp.Presenter;

/**
 * Dialog fragment that attaches the presenters from createPresenters once its view exists.
 */
public abstract class MvpSupportFragment extends DialogFragment implements MvpView {

    protected abstract Presenter[] createPresenters();

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Presenter[] presenters = createPresenters();
        if (presenters != null) {
            for (Presenter presenter : presenters) {
                if (presenter != null) {
                    presenter.attachView(this);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Presenter[] presenters = createPresenters();
        if (presenters != null) {
            for (Presenter presenter : presenters) {
                if (presenter != null) {
                    presenter.destroy();
                }
            }
        }
        super.onDestroy();
    }
}
