/*
 * Carries results from any thread to a callback on the main thread. Each constructor wraps one of
 * three callback kinds in a Handler on the Context's main looper. dispatchSuccess posts a Message
 * with what 0 and dispatchError posts one with what 1. handleMessage sends 0 to onSuccess and 1 to
 * onError, converting the value to fit the callback kind.
 */
package com.dordevel.ffadsdk.Common.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackDispatcher<T> {
    Handler handler;


    public CallbackDispatcher(Context context, final ResultCallback callback) {
        Looper mainLooper = context.getMainLooper();
        // Binding the Handler to the main looper makes the callbacks run on the UI thread,
        // whichever thread calls dispatch.
        this.handler = new Handler(mainLooper) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    callback.onSuccess(msg.obj);
                } else if (msg.what == 1) {
                    callback.onError((Exception) msg.obj);
                }
            }
        };
    }

    public CallbackDispatcher(Context context, final ByteArrayCallback callback) {
        Looper mainLooper = context.getMainLooper();
        this.handler = new Handler(mainLooper) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // The value passed to dispatchSuccess must be a byte[]. Any other type throws
                    // ClassCastException here, on the main thread.
                    callback.onSuccess((byte[]) msg.obj);
                } else if (msg.what == 1) {
                    callback.onError((Exception) msg.obj);
                }
            }
        };
    }

    public CallbackDispatcher(Context context, final StringCallback callback) {
        Looper mainLooper = context.getMainLooper();
        this.handler = new Handler(mainLooper) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // toString turns any result type into text, but a null success value throws
                    // NullPointerException on this line.
                    callback.onSuccess(msg.obj.toString());
                } else if (msg.what == 1) {
                    callback.onError((Exception) msg.obj);
                }
            }
        };
    }

    public void dispatchError(Exception e) {
        // Message.obtain takes a message from Android's pool instead of allocating a new one. The
        // error object travels in obj.
        Message msg = Message.obtain();
        msg.obj = e;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public void dispatchSuccess(T result) {
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = 0;
        handler.sendMessage(msg);
    }
}
