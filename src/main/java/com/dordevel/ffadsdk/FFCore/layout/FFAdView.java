/*
 * Custom RelativeLayout that checks whether it is really on screen and reports a one-time exposure
 * to an AdShowListener. Window lifecycle callbacks start or stop a polling loop on a main-looper
 * Handler, with this view as the Handler's callback. Each poll measures the view returned by
 * getCheckView against size and visible-area thresholds. Two passing checks about one second apart
 * mark the ad exposed, fire onAdExposed and end polling for good. setAdShowListener must be called
 * before the view is attached or gains focus, because every start is gated on a listener being
 * present.
 */
package com.dordevel.ffadsdk.FFCore.layout;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordevel.ffadsdk.Common.Util.SdkLog;

public class FFAdView extends RelativeLayout implements Handler.Callback {
    private AdShowListener adListener;
    public int adPosition;
    /**
     * Upper bound on handled poll messages. It is decremented once per handled message, so at
     * about one message per second the loop gives up after roughly 1800 seconds.
     */
    private int count = 1800;
    /**
     * Set once exposure is reported. After that, checkInitParam rejects every restart, so
     * onAdExposed fires at most once per view.
     */
    private boolean isExposured = false;
    private Boolean isRunning = false;
    private boolean isShowAd = true;
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    public FFAdView(Context context) {
        super(context);
    }

    /**
     * Start gate: needs a listener, showing enabled, no prior exposure, no loop already running,
     * and a parent. The running check keeps repeated attach or focus events from queueing parallel
     * polls.
     */
    private Boolean checkInitParam() {
        if (adListener == null || !isShowAd || isExposured || isRunning || getParent() == null) return false;
        return true;
    }

    private boolean checkAd() {
        View v = getCheckView();
        Rect rect = new Rect();
        boolean isVisible = v.getGlobalVisibleRect(rect);

        SdkLog.debug("监测是否在屏幕内:" + adPosition + " hasWindowFocus():" + v.hasWindowFocus() + "getParent():" + getParent() + "rect width:" + rect.width() + " height:" + rect.height() + " left:" + rect.left + "top:" + rect.top + " show:" + isVisible + "getMeasuredWidth:" + v.getMeasuredWidth() + "getMeasuredHeight:" + v.getMeasuredHeight());
        // The visible rect must cover more than 20% of the measured area, with each side over
        // 50px. For example, for a 200x100 view (20000 px²), a 200x25 visible strip (5000) passes,
        // but 200x20 (4000) fails because the comparison is strict.
        return isVisible
                && (v.getMeasuredWidth() * v.getMeasuredHeight() > 0)
                && v.getParent() != null && v.hasWindowFocus()
                && v.getMeasuredWidth() > 50 && v.getMeasuredHeight() > 50
                && rect.width() * rect.height() > v.getMeasuredWidth() * v.getMeasuredHeight() * 0.2;
    }

    /**
     * The handler is recreated here because stopCheckAdShow discards it. Message 1 enters the
     * visibility check state immediately.
     */
    private void startCheckAdShow() {
        if (checkInitParam()) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper(), this);
            }
            isRunning = true;
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Drops all pending poll messages, so no check fires after a stop. It does not reset count or
     * isExposured.
     */
    private void stopCheckAdShow() {
        isRunning = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Lets subclasses re-enter polling, for example after setting the listener on an
     * already-attached view.
     */
    protected void restartCheckAdShow(){
        startCheckAdShow();
    }

    /**
     * Does nothing without a listener. Otherwise it reports the hide before cancelling polling.
     */
    protected void dismissAd(){
        if (adListener != null) {
            adListener.onAdHidden();
            stopCheckAdShow();
            handler = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages are ignored once stopped, out of budget, or with the handler cleared, so stale
        // queued messages have no effect.
        if (isRunning && count > 0 && handler != null) {
            if (count == 0 || getParent() == null || getRootView() == null || adListener == null || isExposured || !isShowAd) {
                stopCheckAdShow();
            } else {
                // Message 1 means "first check". A pass schedules message 2 one second later as
                // confirmation. Message 2 reports exposure only if the view is still visible,
                // otherwise it falls back to message 1.
                switch (msg.what) {
                    case 1:
                        if (checkAd()) {
                            handler.sendEmptyMessageDelayed(2, 1000);
                        } else {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                        break;
                    case 2:
                        if (checkAd()) {
                            // 开始曝光
                            isExposured = true;
                            adListener.onAdExposed();
                            stopCheckAdShow();
                        } else {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                        break;
                }
                // Counts only messages that reached the switch, not the early-stop path.
                count--;
            }

        }
        // Returning false lets Handler's own handleMessage run too, which is empty for a plain
        // Handler.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SdkLog.debug("onAttachedToWindow" + adPosition);
        startCheckAdShow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SdkLog.debug("onDetachedFromWindow" + adPosition);
        stopCheckAdShow();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        startCheckAdShow();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopCheckAdShow();
    }

    /**
     * Losing focus pauses polling. Regaining it restarts from message 1, so the two-check
     * confirmation begins again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            startCheckAdShow();
        } else {
            stopCheckAdShow();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * 注意!此接口 必须调用
     * 监听广告展示状态
     */
    public void setAdShowListener(AdShowListener adShowListener, boolean isShowAd) {
        // Stored only. Polling begins on the next attach, focus gain or restartCheckAdShow call.
        // Passing isShowAd false blocks all checks.
        this.adListener = adShowListener;
        this.isShowAd = isShowAd;
    }

    //子类可返回用于曝光检测的View
    protected View getCheckView() {
        // Subclasses may override this to measure a child instead. checkAd then tests that view's
        // size, parent and window focus.
        return this;
    }

    public interface AdShowListener {
        /**
         * 广告曝光
         */
        void onAdExposed();

        void onAdHidden();
    }
}
