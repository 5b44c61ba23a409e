/*
 * Dialog fragment that sends its create and destroy steps into a BehaviorSubject for RxLifecycle
 * bindings and attaches every non-null presenter from createPresenters to itself in onViewCreated,
 * destroying them in onDestroy. createPresenters is called at both points, so it needs to return
 * the same instances for destroy to reach the attached presenters.
 */
package com.tortemex.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import app.mvp.MvpView;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import mvp.Presenter;

/**
 * Dialog fragment that attaches the presenters from createPresenters once its view exists.
 */
public abstract class MvpSupportFragment extends DialogFragment implements LifecycleProvider<FragmentEvent>, MvpView {
    /**
     * Only CREATE, CREATE_VIEW, DESTROY_VIEW and DESTROY are sent here; bindUntilEvent with START,
     * RESUME, PAUSE or STOP never fires, so such a binding never ends a stream on its own.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    protected abstract Presenter[] createPresenters();

    @Override
    public Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // With no START or RESUME sent, a stream bound after the view exists sees CREATE_VIEW as
        // the latest event and ends at DESTROY_VIEW.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        // A null array and null entries are skipped; attaching happens after CREATE_VIEW is sent.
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
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        // DESTROY goes out before the presenters are destroyed, so bound streams end first.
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
