/*
 * Presenter for an AudioDetailView that only stores a lifecycle provider. It starts no requests,
 * so cancel has nothing to abort.
 */
package com.tortemex.audiobooklib.audio.presenter;

import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.mvp.BasePresenter;
import contract.AudioDetailView;

public class BlankDetailPresenter extends BasePresenter<AudioDetailView> implements Cancelable {

    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;

    public BlankDetailPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void cancel() {

    }
}
