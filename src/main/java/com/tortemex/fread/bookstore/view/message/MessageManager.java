/*
 * Shows one animated message at a time inside a given container, using static state shared by all
 * callers. show detaches any message still attached and builds a new FYMessageView with a fresh
 * MessageAnimator sized from a dimension resource. It then inserts the message into the container.
 * The animator's listener keeps the showing flag and the container in step and forwards the events
 * to one global callback.
 */
package com.tortemex.fread.bookstore.view.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tortemex.fread.bookstore.R;

public class MessageManager {

    private static FYMessageView messageView;
    private static MessageAnimator animator;
    private static boolean showing;
    private static MessageAnimator.MessageAnimationListener callback;

    public MessageManager() {
        animator = new MessageAnimator();
    }

    public static boolean isShowing() {
        return showing;
    }

    public static void show(View view, String message, long delay) {
        // A previous message still in a container is started on its hide animation and detached at
        // once, so the old message does not remain beside the new one.
        if (messageView != null && messageView.getParent() != null) {
            MessageManager.animator.hide(messageView);
            ((ViewGroup) messageView.getParent()).removeView(messageView);
        }
        // A new animator for each show means heights or delays set through the instance setters do
        // not carry into this message; only the dimension height is applied.
        animator = new MessageAnimator();
        messageView = new FYMessageView(view.getContext());
        messageView.setMessage(message);
        // The view is captured so that a later end callback removes its own message and clears
        // showing only if no newer show has replaced messageView.
        final FYMessageView shownView = messageView;
        // A LinearLayout gets the message at index 0, at its start; a FrameLayout gets it
        // appended; other containers receive nothing.
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).addView(messageView, 0);
        } else if (view instanceof FrameLayout){
            ((FrameLayout) view).addView(messageView);
        }
        int messageHeight = (int) view.getContext().getResources().getDimension(R.dimen.information_flow_item_mes_h_size);
        animator.setHeight(messageHeight);
        animator.show(messageView, delay , new MessageAnimator.MessageAnimationListener() {
            @Override
            public void end() {
                if (callback != null) {
                    callback.end();
                }
                ((ViewGroup) view).removeView(shownView);
                if (messageView == shownView) {
                    showing = false;
                }
            }

            @Override
            public void start() {
                if (callback != null) {
                    callback.start();
                }
                showing = true;
            }
        });
    }


    public static void setCallback(MessageAnimator.MessageAnimationListener callback) {
        MessageManager.callback = callback;
    }

    public int getHeight() {
        return animator.getHeight();
    }

    public int getDelay() {
        return animator.getDelay();
    }

    public void setHeight(int height) {
        animator.setHeight(height);
    }

    public void setDelay(int delay) {
        animator.setDelay(delay);
    }
}
