/*
 * Keeps a list of ActorChangeListener objects per actor id in the inherited KeyedStore map and
 * pushes actor updates to them. dispatch fires only when the payload is an FYActorBean and the key
 * has a list. It then calls onActorChange and then onAvatarChange on each listener, in the order
 * they were added.
 */
package com.talnoria.tapRead.view.operation;

import com.talnoria.tapRead.model.FYActorBean;

import java.util.ArrayList;
import java.util.List;

import listener.ActorChangeListener;
import listeners.ActorListenerRegistry;

public class ActorListenerMap extends KeyedStore<String, List<ActorChangeListener>> implements ActorListenerRegistry<String, ActorChangeListener> {
    @Override
    public void add(String key, ActorChangeListener listener) {
        // A key seen for the first time gets a new list. Adding the same listener twice stores it
        // twice, so it is notified twice per dispatch.
        List list = get(key);
        if (get(key) == null) {
            list = new ArrayList();
        }
        list.add(listener);
        put(key, list);
    }

    @Override
    public void remove(String key, ActorChangeListener listener) {
        List list = get(key);
        if (list != null) {
            list.remove(listener);
        }
        put(key, list);
    }

    public void removeListener(String key, ActorChangeListener listener) {
        remove(key, listener);
    }

    @Override
    public void dispatch(String aid, Object object) {
        FYActorBean actorBean = null;
        if (object instanceof FYActorBean) {
            actorBean = (FYActorBean) object;
        }
        List<ActorChangeListener> listeners = get(aid);
        if (actorBean != null && get(aid) != null) {
            for (ActorChangeListener listener : listeners) {
                listener.onActorChange(actorBean.getActor());
                listener.onAvatarChange(actorBean.getAvatar());
            }
        }
    }
}
