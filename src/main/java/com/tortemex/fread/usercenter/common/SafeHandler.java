/*
 * Wraps an Android Handler so that queued work and message callbacks are not kept reachable by the
 * message queue alone. Each posted Runnable gets a RunnableNode in a lock-guarded doubly linked
 * list headed by a sentinel, and only the node's WeakRunnable is queued. The list holds the
 * runnable strongly until it runs or removeCallbacks unlinks it. Messages go to a private Handler
 * subclass that reaches the Handler.Callback through a weak reference, while this object keeps the
 * strong one. Message and query calls pass straight through.
 */
package com.tortemex.fread.usercenter.common;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SafeHandler {
    /**
     * Head sentinel of the pending list; it holds no runnable and is never compared, since
     * searches start at its next node.
     */
    @VisibleForTesting
    final RunnableNode runnables;
    /**
     * One lock shared by every node of this handler; it has to be reentrant because findAndRemove
     * holds it while calling remove, which locks again.
     */
    private Lock lock;
    /**
     * The strong reference that keeps the callback alive as long as this object, while the inner
     * handler holds it only weakly.
     */
    private final Handler.Callback callback;

    private final CallbackHandler handler;

    public final Looper getLooper() {
        return handler.getLooper();
    }

    public final boolean hasMessages(int what) {
        return this.handler.hasMessages(what);
    }

    public final boolean hasMessages(int what, Object object) {
        return this.handler.hasMessages(what, object);
    }

    public final boolean post(@NonNull final Runnable runnable) {
        return this.handler.post(wrapRunnable(runnable));
    }

    public final boolean postAtFrontOfQueue(Runnable runnable) {
        return this.handler.postAtFrontOfQueue(wrapRunnable(runnable));
    }

    public final boolean postAtTime(@NonNull final Runnable runnable, long uptimeMillis) {
        return this.handler.postAtTime(wrapRunnable(runnable), uptimeMillis);
    }

    public final boolean postAtTime(Runnable runnable, Object token, long uptimeMillis) {
        return this.handler.postAtTime(wrapRunnable(runnable), token, uptimeMillis);
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return this.handler.postDelayed(wrapRunnable(runnable), delayMillis);
    }

    public final void removeCallbacks(Runnable runnable) {
        // Matches by identity starting at the head, where the newest posting sits. If one runnable
        // was posted several times, only the latest wrapper is unlinked and dequeued. A runnable
        // that is not pending leaves the handler untouched.
        final WeakRunnable wrapper = runnables.findAndRemove(runnable);
        if (null != wrapper) {
            this.handler.removeCallbacks(wrapper);
        }
    }

    public final void removeCallbacks(Runnable runnable, Object token) {
        final WeakRunnable wrapper = runnables.findAndRemove(runnable);
        if (null != wrapper) {
            this.handler.removeCallbacks(wrapper, token);
        }
    }

    public final void removeCallbacksAndMessages(Object token) {
        this.handler.removeCallbacksAndMessages(token);
    }

    public final void removeMessages(int what) {
        this.handler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
        this.handler.removeMessages(what, object);
    }

    public final boolean sendEmptyMessage(int what) {
        return this.handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return this.handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return this.handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendMessage(Message message) {
        return this.handler.sendMessage(message);
    }

    public final boolean sendMessageAtFrontOfQueue(Message message) {
        return this.handler.sendMessageAtFrontOfQueue(message);
    }

    public boolean sendMessageAtTime(Message message, long uptimeMillis) {
        return this.handler.sendMessageAtTime(message, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message message, long delayMillis) {
        return this.handler.sendMessageDelayed(message, delayMillis);
    }

    private WeakRunnable wrapRunnable(@NonNull final Runnable runnable) {
        // The node is linked before its wrapper reaches the handler, so the runnable is findable
        // from then on.
        if (null == runnable)
            throw new NullPointerException("Runnable can't be null");
        final RunnableNode wrapper = new RunnableNode(lock, runnable);
        runnables.insertBefore(wrapper);
        return wrapper.wrapper;
    }

    /**
     * A list entry pairing a runnable with the wrapper that is actually queued; its strong
     * runnable field is what keeps the task alive.
     */
    static class RunnableNode {
        @NonNull
        final Runnable runnable;
        @Nullable
        RunnableNode next, prev;
        @NonNull
        final WeakRunnable wrapper;
        @NonNull
        Lock lock;

        public RunnableNode(@NonNull final Lock lock,
                            @NonNull final Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.wrapper = new WeakRunnable(new WeakReference<>(runnable),
                    new WeakReference<>(this));
        }

        public void insertBefore(@NonNull final RunnableNode node) {
            // Links node directly after this one; called on the head, each new posting lands in
            // front, e.g. posting A then B gives head, B, A.
            lock.lock();
            try {
                if (null != next) {
                    next.prev = node;
                }
                node.next = next;
                next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }

        public WeakRunnable remove() {
            // Splices the node out and clears its own links, so a second call changes nothing; the
            // wrapper is returned so the caller can dequeue it.
            lock.lock();
            try {
                if (null != prev) {
                    prev.next = next;
                }
                if (null != next) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return wrapper;
        }

        @Nullable
        public WeakRunnable findAndRemove(final Runnable runnable) {
            lock.lock();
            try {
                RunnableNode current = this.next;
                while (null != current) {
                    if (current.runnable == runnable) {
                        return current.remove();
                    }
                    current = current.next;
                }
            } finally {
                lock.unlock();
            }
            return null;
        }
    }

    /**
     * The object really posted to the looper; both references are weak, so a queued message alone
     * keeps neither the node nor the runnable reachable.
     */
    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<RunnableNode> nodeRef;

        WeakRunnable(final WeakReference<Runnable> runnableRef, final WeakReference<RunnableNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            final Runnable runnable = runnableRef.get();
            final RunnableNode node = nodeRef.get();
            // The node is unlinked before the task runs, so removeCallbacks issued from inside the
            // task finds nothing; a cleared reference just skips its step.
            if (null != node) {
                node.remove();
            }
            if (null != runnable) {
                runnable.run();
            }
        }
    }

    // 只持有回调的弱引用，避免 Handler 泄漏外部对象
    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;
        CallbackHandler() {
            callbackRef = null;
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            Reference<Callback> ref = callbackRef;
            // Messages on a handler built without a callback, or after the callback was collected,
            // are dropped.
            if(null == ref) return;
            final Callback callback = ref.get();
            if(null == callback) return;
            callback.handleMessage(msg);
        }
        CallbackHandler(final WeakReference<Callback> callback) {
            this.callbackRef = callback;
        }
        CallbackHandler(final Looper looper) {
            super(looper);
            callbackRef = null;
        }
        CallbackHandler(final Looper looper, final WeakReference<Callback> callback) {
            super(looper);
            this.callbackRef = callback;
        }
    }

    /**
     * The no-argument and callback-only forms use Handler's implicit-looper constructor, which
     * binds to the calling thread's looper and fails on a thread without one.
     */
    public SafeHandler() {
        this.lock  = new ReentrantLock();
        this.callback = null;
        this.runnables = new RunnableNode(lock, null);
        this.handler = new CallbackHandler();
    }

    public SafeHandler(@Nullable final Handler.Callback callback) {
        this.lock  = new ReentrantLock();
        this.callback = callback;
        this.runnables = new RunnableNode(lock, null);
        this.handler = new CallbackHandler(new WeakReference<>(callback));
    }

    public SafeHandler(@NonNull final Looper looper) {
        this.lock  = new ReentrantLock();
        this.callback = null;
        this.runnables = new RunnableNode(lock, null);
        this.handler = new CallbackHandler(looper);
    }

    public SafeHandler(@NonNull final Looper looper, @NonNull final Handler.Callback callback) {
        this.lock  = new ReentrantLock();
        this.callback = callback;
        this.runnables = new RunnableNode(lock, null);
        this.handler = new CallbackHandler(looper, new WeakReference<>(callback));
    }
}
