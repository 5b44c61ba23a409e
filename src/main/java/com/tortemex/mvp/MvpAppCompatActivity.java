/*
 * Base activity that sends each lifecycle step into a BehaviorSubject, which the RxLifecycle
 * transformers from bindToLifecycle and bindUntilEvent watch to end bound streams. Presenters come
 * from createPresenters and are handed, through getPresenters and getViews, to an
 * ActivityMvpDelegateImpl created in onCreate and told of onDestroy. getViews pairs each presenter
 * slot with this activity as its view. Setup events are sent after super returns and teardown
 * events before super is called, so subscribers see each state while the activity is still in it.
 */
package com.tortemex.mvp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.tortemex.mvp.delegate.ActivityMvpDelegate;
import com.tortemex.mvp.delegate.ActivityMvpDelegateImpl;
import com.tortemex.mvp.delegate.MvpDelegateCallback;

import java.util.Arrays;

import app.mvp.MvpView;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import mvp.Presenter;

/**
 * Activity that attaches the presenters from createPresenters to itself and reports its
 * lifecycle to the requests bound to it.
 */
public abstract class MvpAppCompatActivity extends AppCompatActivity
        implements LifecycleProvider<ActivityEvent>, MvpView, MvpDelegateCallback<MvpView, Presenter<MvpView>> {
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private ActivityMvpDelegate mvpDelegate;

    /**
     * Called again on every getPresenters and getViews call.
     */
    protected abstract Presenter[] createPresenters();

    @Override
    @SuppressWarnings("unchecked")
    public Presenter<MvpView>[] getPresenters() {
        return createPresenters();
    }

    @Override
    public MvpView[] getViews() {
        Presenter[] presenters = createPresenters();
        // One entry per presenter, each being this activity; a null presenter array gives an empty
        // view array, while getPresenters passes the null on unchanged.
        MvpView[] views = new MvpView[presenters == null ? 0 : presenters.length];
        Arrays.fill(views, this);
        return views;
    }

    @Override
    public Observable<ActivityEvent> lifecycle() {
        // hide() keeps callers from casting the result back to the subject and pushing their own
        // events.
        return lifecycleSubject.hide();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // A stream bound here ends at the event opposite the latest one: bound after RESUME it
        // ends at PAUSE, after START at STOP, after CREATE at DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        // The delegate exists only from this point, so mvpDelegate is null before onCreate;
        // onDestroy checks for that.
        mvpDelegate = new ActivityMvpDelegateImpl<>(this, this);
        mvpDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // DESTROY goes out before the delegate's teardown, so bound streams end before the
        // presenters are torn down.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        if (mvpDelegate != null) {
            mvpDelegate.onDestroy();
        }
        super.onDestroy();
    }
}
