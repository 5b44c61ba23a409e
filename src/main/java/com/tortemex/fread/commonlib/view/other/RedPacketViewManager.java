/*
 * Drives a reward overlay shown over the container: it decides from stored and server read time
 * when to show it, fetches it, animates it in, opens it on tap and records when it was last
 * handled. The host calls onResume and onPause around each session and loadPacket whenever it
 * wants a check, and handleBackPress lets the overlay consume back presses. Three preferences
 * carry state across sessions: when the overlay was last handled, the read time built up since
 * then, and whether the quit confirmation has been shown. One requesting flag is shared by the
 * event, packet and open requests, so at most one is in flight at a time. The overlay view is
 * inflated lazily and dropped when hidden.
 */
package com.tortemex.fread.commonlib.view.other;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.RedPacketEventInfo;
import com.tortemex.fread.commonlib.model.RedPacketInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import app.request.OpenRedPacketRequest;
import app.request.ReadRedPacketEventRequest;
import app.request.RedPacketInfoRequest;
import callback.RequestCallback;

public class RedPacketViewManager {

    /**
     * Parent the overlay is added to and removed from.
     */
    private ViewGroup container;

    private RedPacketInfo packetInfo;

    /**
     * Set in onResume; every per-session span is measured from it.
     */
    private long startTime;//进来的时间

    private static final String TAG = "FYRedPacketViewManager";


    private static final String KEY_HAS_SHOW_DIALOG = "PREF_KEY_RP_HAS_SHOW_DIALOG";//是否已经展示
    private static final String KEY_LAST_PROCESS_TIME = "PREF_KEY_RP_LAST_PROCESS_TIME";//上次出现的时间
    private static final String KEY_VALID_READ_TIME = "PREF_KEY_RP_VALID_READ_TIME";//有效的阅读时间

    /**
     * In seconds: 1200, compared with readTime in shouldShowPacket.
     */
    private static final  int MAX_READ_SECONDS = 60 * 20;// 弹红包需要阅读的时间
    /**
     * In milliseconds: 600000, used both as the cool-down after handling and as the
     * valid-read-time threshold.
     */
    private static final  int TEN_MINUTES_MS = 60 * 10 * 1000; // 多久后继续弹

    private static final  int MSG_SHOW_NEXT_STAR = 666;


    private AppCompatActivity activity;

    private View rootView;

    /**
     * Set when the open request succeeds; cleared by hidePacket.
     */
    private boolean opened;//是否打开了

    private boolean showing;//是否展示了

    private boolean confirmShowing; //"退出"弹窗是否显示

    /**
     * While true, handleBackPress swallows back presses without acting.
     */
    private boolean animating; //打开和关闭的动画是否正在执行

    /**
     * Built with the no-argument Handler in the constructor, so it posts to the constructing
     * thread's looper; it paces the star animations.
     */
    private Handler handler;

    private static final int STAR_INTERVAL_MS = 200;
    /**
     * Position of the next star to start; reset to 0 by showStars.
     */
    private int starIndex;
    private List<View> starViews;

    /**
     * Null until fetchEventInfo succeeds, and reset to null on failure or when onResume finds the
     * user centre not ready; loadPacket fetches instead of checking while it is null.
     */
    private RedPacketEventInfo eventInfo;

    /**
     * Set before any of the three requests starts and cleared in each of their callbacks.
     */
    private boolean requesting;


    public RedPacketViewManager(AppCompatActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        handler = new RedPacketHandler();
        starViews = new ArrayList<>();

    }

    /**
     * Example: with no handling since resume, a stored 300000 ms and a resume 120000 ms ago give
     * 420000 ms; if the overlay was handled after resume, only the time since that handling
     * counts.
     */
    private long getValidReadTime() {
        long lastTime = getLastProcessTime();
        if (lastTime > startTime) {
            return CommonUtils.getCurrentTime() - getLastProcessTime();
        }
        return PreferenceUtils.getLong(KEY_VALID_READ_TIME, 0L) + (CommonUtils.getCurrentTime() - startTime);
    }

    /**
     * Restores the close button that showQuitConfirm hid.
     */
    private void hideQuitConfirm() {
        confirmShowing = false;
        getRootView().findViewById(R.id.red_packet_quit_confirm_layout).setVisibility(View.GONE);
        getRootView().findViewById(R.id.red_packet_close).setVisibility(View.VISIBLE);
    }

    private void startStarAnimation(View view) {
        // The star views' backgrounds must be AnimationDrawables, or the cast fails.
        AnimationDrawable drawable = (AnimationDrawable) view.getBackground();
        drawable.start();
    }

    /**
     * Marks the overlay as handled now and resets the stored read time to 0, which restarts both
     * the cool-down and the ten-minute requirement.
     */
    private void saveProcessTime() {
        PreferenceUtils.putLong(KEY_LAST_PROCESS_TIME, CommonUtils.getCurrentTime());
        saveValidReadTime(true);
    }

    /**
     * With restart it stores 0; otherwise it stores the span since the last handling if that fell
     * in this session, else the stored value plus this session's span.
     */
    private void saveValidReadTime(boolean restart) {
        long curValidTime = 0L;
        if (!restart) {
            long lastTime = getLastProcessTime();
            if (lastTime > startTime) {
                curValidTime = CommonUtils.getCurrentTime() - getLastProcessTime();
            } else {
                curValidTime = PreferenceUtils.getLong(KEY_VALID_READ_TIME, 0L) + (CommonUtils.getCurrentTime() - startTime);
            }
        }
        PreferenceUtils.putLong(KEY_VALID_READ_TIME, curValidTime);
    }

    /**
     * 判断是否可以显示红包
     */
    private boolean shouldShowPacket() {
        // Elapsed seconds since onResume, added to the read time from eventInfo; eventInfo must be
        // non-null here, which loadPacket checks first.
        long val = (CommonUtils.getCurrentTime() - startTime) / 1000;
        long readTime = (val + eventInfo.getReadtime());

        // A last-handled time of 0 (never handled) is not today, so the first check of each day
        // uses the 20-minute rule; for example 1100 from eventInfo plus 150 session seconds gives
        // 1250, above 1200, so it shows.
        boolean isToday = DateUtils.isToday(getLastProcessTime());
        if (!isToday) {
            if (readTime > MAX_READ_SECONDS) {
                return true;
            } else {
                return false;
            }
        }

        // Handled today: nothing shows within ten minutes of the last handling, and after that
        // only once more than 600000 ms of valid read time has built up.
        if (CommonUtils.getCurrentTime() <= (getLastProcessTime() + TEN_MINUTES_MS)) {
            return false;
        }

        long diff = getValidReadTime();
        if (diff > TEN_MINUTES_MS) {
            return true;
        }
        return false;
    }

    /**
     * A response arriving while the overlay is already up only replaces packetInfo; a null
     * response is stored and shows nothing.
     */
    private void setPacketInfo(RedPacketInfo packetInfo) {
        this.packetInfo = packetInfo;
        if (!showing) {
            if (packetInfo != null) {
                showPacket();
            }
        }
    }

    /**
     * The close button is hidden while the confirmation is up, leaving its ok and cancel buttons,
     * or back, which only hides the confirmation.
     */
    private void showQuitConfirm() {
        confirmShowing = true;
        View quitConfirmView = getRootView().findViewById(R.id.red_packet_quit_confirm_layout);
        quitConfirmView.setVisibility(View.VISIBLE);
        // A listener on the layout itself makes it take taps, so they do not reach the packet
        // beneath.
        quitConfirmView.setOnClickListener(clickListener);

        getRootView().findViewById(R.id.red_packet_quit_ok).setOnClickListener(clickListener);
        getRootView().findViewById(R.id.red_packet_quit_cancel).setOnClickListener(clickListener);

        getRootView().findViewById(R.id.red_packet_close).setVisibility(View.GONE);
    }

    private void showPacket() {
        showing = true;
        getRootView().setVisibility(View.VISIBLE);
        // getRootView inflates a new view if hidePacket dropped the previous one.
        container.addView(getRootView());

        final int screenHeight = CommonUtils.getScreenHeight();
        final int redPacketHeight = CommonUtils.dip2px(320);

        // The packet starts shifted up by offset pixels and bounces down to its laid-out place
        // over 1600 ms; for example a 1920 px screen and a 960 px packet give (1920 - 960) / 2 =
        // 480 and an offset of 1920 - 480 = 1440.
        int offset = screenHeight - (screenHeight - redPacketHeight) / 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(getRootView(),
                "translationY", -offset, 0);
        animator.setDuration(1600);
        animator.setInterpolator(new BounceInterpolator());
        animator.addListener(slideListener);
        animator.start();
    }

    /**
     * The touch area and close button become visible and clickable only when the slide ends, so
     * the packet cannot be opened or closed mid-slide.
     */
    private AnimatorListenerAdapter slideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            View touchArea = getRootView().findViewById(R.id.red_packet_touch_area);
            touchArea.setOnClickListener(clickListener);
            touchArea.setVisibility(View.VISIBLE);
            final View close = getRootView().findViewById(R.id.red_packet_close);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(clickListener);
        }
    };


    /**
     * Fades the glow background in over 400 ms, then starts the staggered stars.
     */
    private void showBlingAnimation() {
        final View bg = getRootView().findViewById(R.id.red_packet_bling_bg);
        bg.setVisibility(View.VISIBLE);
        Animation anim = new AlphaAnimation(0, 1f);
        anim.setDuration(400);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showStars();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bg.startAnimation(anim);
    }


    private void showStars() {
        getRootView().findViewById(R.id.red_packet_star_layout).setVisibility(View.VISIBLE);
        View star1 = getRootView().findViewById(R.id.red_packet_star1);
        View star2 = getRootView().findViewById(R.id.red_packet_star2);
        View star3 = getRootView().findViewById(R.id.red_packet_star3);
        View star4 = getRootView().findViewById(R.id.red_packet_star4);
        View star5 = getRootView().findViewById(R.id.red_packet_star5);

        View star6 = getRootView().findViewById(R.id.red_packet_star6);

        // Cleared first so a repeat run does not add the stars twice.
        starViews.clear();
        starViews.add(star1);
        starViews.add(star2);
        starViews.add(star3);
        starViews.add(star4);
        starViews.add(star5);
        starViews.add(star6);

        // The first star starts 200 ms after this, and the handler then starts one star every 200
        // ms until all six run.
        starIndex = 0;
        handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT_STAR, STAR_INTERVAL_MS);

    }

    private class RedPacketHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_NEXT_STAR) {
                // Hiding the overlay ends the chain, since no further message is sent.
                if (!showing) {
                    return;
                }
                if (starViews == null) {
                    return;
                }
                // After the sixth star no message is posted, ending the sequence.
                if (starIndex < starViews.size()) {
                    View starView = starViews.get(starIndex);
                    startStarAnimation(starView);
                    starIndex++;
                    sendEmptyMessageDelayed(MSG_SHOW_NEXT_STAR, STAR_INTERVAL_MS);
                }
            }
        }
    }
    /**
     * rootView is dropped so the next showPacket inflates a fresh layout in its starting state.
     */
    private void hidePacket() {
        showing = false;
        opened = false;
        getRootView().setVisibility(View.GONE);
        if (container != null)
            container.removeView(getRootView());
        rootView = null;
    }

    private long getLastProcessTime() {
        return PreferenceUtils.getLong(KEY_LAST_PROCESS_TIME, 0L);
    }


    /**
     * A call while any request is pending is dropped, so eventInfo can stay null until a later
     * call.
     */
    private void fetchEventInfo() {
        if (requesting) {
            return;
        }
        requesting = true;
        new ReadRedPacketEventRequest(activity, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                requesting = false;
                // The response is cast directly, so the request must deliver a RedPacketEventInfo.
                eventInfo = (RedPacketEventInfo) object;
            }

            @Override
            public void onFailure(String err) {
                requesting = false;
                eventInfo = null;
            }
        });
    }


    /**
     * One listener serves every clickable part of the overlay and branches on view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            //点击开红包
            if (view.getId() == R.id.red_packet_touch_area) {
                // Taps while any request is pending are ignored, so a double tap sends one open
                // request.
                if (requesting) {
                    return;
                }
                requesting = true;
                new OpenRedPacketRequest(activity, packetInfo.getRedPacketId(), new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        requesting = false;
                        opened = true;
                        ((TextView) getRootView().findViewById(R.id.red_packet_money)).setText(packetInfo.getScrolls());
                        getRootView().findViewById(R.id.red_packet_touch_area).setVisibility(View.GONE);
                        ((ImageView) getRootView().findViewById(R.id.red_packet_image_view)).setImageResource(R.mipmap.red_packet_opened);

                        getRootView().findViewById(R.id.red_packet_foreground).setVisibility(View.VISIBLE);

                        View contentBg = getRootView().findViewById(R.id.red_packet_content_bg);
                        contentBg.setVisibility(View.VISIBLE);
                        // Grows from 10% to full size, anchored at the horizontal centre and
                        // bottom edge, over 800 ms, then hands off to the glow and stars.
                        Animation animation = new ScaleAnimation(0.1f, 1, 0.1f, 1,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                        animation.setDuration(800);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                animating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                animating = false;
                                showBlingAnimation();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        contentBg.startAnimation(animation);


                        // Opening counts as handling: the cool-down starts now and the stored read
                        // time resets.
                        saveProcessTime();
                    }

                    @Override
                    public void onFailure(String err) {
                        requesting = false;
                        CommonUtils.showToast(err, false);
                    }
                });
            }

            //点击关闭按钮
            else if (view.getId() == R.id.red_packet_close) {
                // The confirmation shows at most once while its preference stays true: the first
                // close of an unopened packet shows it, and later closes hide directly and count
                // as handling; an opened packet was already recorded when it opened, so it is not
                // recorded again.
                if (opened || PreferenceUtils.getBoolean(KEY_HAS_SHOW_DIALOG, false)) {
                    if (!opened) {
                        saveProcessTime();
                    }
                    hidePacket();
                } else {
                    PreferenceUtils.putBoolean(KEY_HAS_SHOW_DIALOG, true);
                    showQuitConfirm();
                }
            }


            //点击红包周边
            else if (view.getId() == R.id.red_packet_root_view
                    || view.getId() == R.id.red_packet_quit_confirm_layout) {
                //ignore
            }

            //点击"退出"
            else if (view.getId() == R.id.red_packet_quit_ok) {
                hideQuitConfirm();
                // Fades the whole overlay out over 600 ms and removes it at the end, while the
                // handling time is recorded at once, before the fade ends.
                final AlphaAnimation anim = new AlphaAnimation(1f ,0f);
                anim.setDuration(600);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        hidePacket();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                getRootView().startAnimation(anim);
                saveProcessTime();
            }

            //点击"取消"
            else if (view.getId() == R.id.red_packet_quit_cancel) {
                // Returns to the packet with the close button restored; nothing is recorded.
                hideQuitConfirm();
            }
        }
    };

    private View getRootView() {
        if (rootView == null) {
            // Inflated with attachToRoot false so showPacket adds it itself; the root click
            // listener makes the overlay take taps that fall outside its buttons.
            rootView = activity.getLayoutInflater().inflate(R.layout.red_packet_layout, container, false);
            rootView.setOnClickListener(clickListener);
        }
        return rootView;
    }


    /**
     * Returns true when the overlay took the press. Order matters: during an animation the press
     * is swallowed with no effect, an opened packet closes, an open confirmation is dismissed, and
     * otherwise the close button's once-only confirmation rule applies.
     */
    public boolean handleBackPress() {
        if (!showing) {
            //当前没有显示红包
            return false;
        }

        if (animating) {
            return true;
        }

        if (opened) {
            hidePacket();
        } else if (confirmShowing) {
            hideQuitConfirm();
        } else {
            if (PreferenceUtils.getBoolean(KEY_HAS_SHOW_DIALOG, false)) {
                saveProcessTime();
                hidePacket();
            } else {
                PreferenceUtils.putBoolean(KEY_HAS_SHOW_DIALOG, true);
                showQuitConfirm();
            }
        }
        return true;
    }

    /**
     * If the overlay is still up on leaving, leaving counts as handling; the read time is then
     * saved, which after saveProcessTime is about 0 and otherwise adds this session's span.
     */
    public void onPause() {
        if (showing) {
            saveProcessTime();
        }
        saveValidReadTime(false);
    }

    public void onResume() {
        // Starts a new session span; the fetch is skipped while the user centre is not ready,
        // leaving eventInfo null.
        startTime = CommonUtils.getCurrentTime();
        if (!AppConstants.isUserCenterReady()) {
            eventInfo = null;
            return;
        }
        fetchEventInfo();
    }

    public void loadPacket() {
        // Without eventInfo this call only starts the fetch; a later call does the check.
        if (eventInfo == null) {
            fetchEventInfo();
            return;
        }
        // The time check runs before the requesting guard, and a pending request drops this call.
        if (!shouldShowPacket())
            return;
        if (requesting) {
            return;
        }
        requesting = true;
        new RedPacketInfoRequest(activity, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                requesting = false;
                setPacketInfo((RedPacketInfo) object);
            }

            @Override
            public void onFailure(String err) {
                requesting = false;
            }
        });

    }

}
