package mvp;

import app.mvp.MvpView;

/**
 * A presenter bound to one view between attachView and detachView; destroy ends it.
 */
public interface Presenter<V extends MvpView> {
    void attachView(V view);

    void detachView();

    void destroy();
}
