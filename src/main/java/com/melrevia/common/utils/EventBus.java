/*
 * Keeps listeners per string event name in one shared instance, and post calls each listener for
 * that name synchronously in registration order. getDefault instead returns the greenrobot
 * library's default bus, which is separate from this name-keyed registry.
 */
package com.melrevia.common.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按事件名分发的简单事件总线；post 在调用线程上依次通知该事件名下的监听者。
 */
public class EventBus {

    public interface EventListener {
        void onEvent(Object data);
    }

    private static final EventBus instance = new EventBus();
    private final Map<String, List<EventListener>> listeners = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    /**
     * 应用的对象事件总线（@Subscribe 方法）
     */
    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public void register(String event, EventListener listener) {
        // computeIfAbsent creates the list atomically, so concurrent first registrations for one
        // name share one list; a listener added twice is called twice.
        List<EventListener> list = listeners.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>());
        list.add(listener);
    }

    public void unregister(String event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void unregisterAll(String event) {
        listeners.remove(event);
    }

    public void post(String event) {
        postWithData(event, null);
    }

    public void postWithData(String event, Object data) {
        List<EventListener> list = listeners.get(event);
        if (list != null) {
            // Copy-on-write iteration walks a snapshot, so a listener may unregister during
            // delivery without breaking this loop.
            for (EventListener listener : list) {
                listener.onEvent(data);
            }
        }
    }
}
