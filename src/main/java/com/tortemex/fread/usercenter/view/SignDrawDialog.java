/*
 * A dialog showing six face-down cards; tapping one requests a draw result and then flips all
 * cards to reveal their titles. onClick maps each card to an index from 0 to 5. requestDraw guards
 * with the requesting flag, records selectedIndex and starts SignDrawTask. On success the returned
 * list goes into drawInfos, and showDrawResult writes the titles onto hidden text views before
 * flipItems schedules the flips on the shared handler: the chosen card first, then the others
 * staggered. Each flip is two 100 ms half-turns, playFlipAnimation to edge-on and showItemFront
 * back to face-up. dismiss cancels pending flips and notifies the callback.
 */
package com.tortemex.fread.usercenter.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import task.SignDrawTask;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.DrawInfo;
import com.tortemex.fread.usercenter.view.widget.Rotate3dAnimation;

import callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class SignDrawDialog extends BaseDialog implements View.OnClickListener {

    private AppCompatActivity activity;
    private ImageView topImage;
    /**
     * Six holders in layout order; a holder's list position equals the index onClick passes and
     * the matching position in drawInfos.
     */
    private ArrayList<DrawItemHolder> drawItems;
    private boolean requesting;
    /**
     * Replaced by the server result. showDrawResult uses each position to index drawItems, so the
     * list is expected to hold at most six entries.
     */
    private List<DrawInfo> drawInfos;
    /**
     * Created in onCreate and shared by all staggered flips, so dismiss can cancel every pending
     * flip in one call.
     */
    private Handler handler;
    /**
     * Base step between card flips; flipItems multiplies it by the card position.
     */
    private int flipDelayMs = 100;
    /**
     * Zero-based card chosen by the user; the request sends it one-based.
     */
    private int selectedIndex = 0;
    /**
     * Notified on dismiss; stays null unless the drawId constructor set it.
     */
    private FYBookCallBack callback;
    private String drawId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_usercenter_sign_layout);
        initViews();
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        // Created only here, which is why dismiss checks it for null: dismiss can run from the
        // constructor before onCreate.
        handler = new Handler();
        Window window = getWindow();
        window.setWindowAnimations(R.style.PopuAnimationDown);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width but only as tall as its content, unlike a full-screen dialog.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }

    /**
     * Starts with an empty list so drawInfos is never null before a result arrives.
     */
    private void initDrawInfos() {
        drawInfos = new ArrayList<>();
    }

    private void initViews() {
        topImage = findViewById(R.id.draw_top_iv);
        topImage.setImageResource(R.mipmap.sign_draw_top_bg);

        drawItems = new ArrayList<>();

        // All six card frames send taps to this dialog's onClick, which tells them apart by view
        // id.
        FrameLayout fl1 = (FrameLayout) findViewById(R.id.draw_fl1);
        fl1.setOnClickListener(this);
        FrameLayout fl2 = (FrameLayout) findViewById(R.id.draw_fl2);
        fl2.setOnClickListener(this);
        FrameLayout fl3 = (FrameLayout) findViewById(R.id.draw_fl3);
        fl3.setOnClickListener(this);
        FrameLayout fl4 = (FrameLayout) findViewById(R.id.draw_fl4);
        fl4.setOnClickListener(this);
        FrameLayout fl5 = (FrameLayout) findViewById(R.id.draw_fl5);
        fl5.setOnClickListener(this);
        FrameLayout fl6 = (FrameLayout) findViewById(R.id.draw_fl6);
        fl6.setOnClickListener(this);

        TextView tv1 = findViewById(R.id.draw_tv1);
        TextView tv2 = findViewById(R.id.draw_tv2);
        TextView tv3 = findViewById(R.id.draw_tv3);
        TextView tv4 = findViewById(R.id.draw_tv4);
        TextView tv5 = findViewById(R.id.draw_tv5);
        TextView tv6 = findViewById(R.id.draw_tv6);

        DrawItemHolder dih1 = new DrawItemHolder(fl1, tv1);
        DrawItemHolder dih2 = new DrawItemHolder(fl2, tv2);
        DrawItemHolder dih3 = new DrawItemHolder(fl3, tv3);
        DrawItemHolder dih4 = new DrawItemHolder(fl4, tv4);
        DrawItemHolder dih5 = new DrawItemHolder(fl5, tv5);
        DrawItemHolder dih6 = new DrawItemHolder(fl6, tv6);

        drawItems.add(dih1);
        drawItems.add(dih2);
        drawItems.add(dih3);
        drawItems.add(dih4);
        drawItems.add(dih5);
        drawItems.add(dih6);

        initDrawInfos();

        // Closing through dismiss also clears pending flips and fires the callback.
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Pairs a card's frame, which gets the background and rotation, with the text view that shows
     * its drawn title.
     */
    private class DrawItemHolder {
        public FrameLayout cardLayout;
        public TextView titleView;

        public DrawItemHolder(FrameLayout fl, TextView tv) {
            this.cardLayout = fl;
            this.titleView = tv;
        }
    }

    /**
     * If the activity is null, finishing or destroyed, the dialog is dismissed and never shown. At
     * that point the handler and callback are still null, so the overridden dismiss skips both.
     */
    public SignDrawDialog(AppCompatActivity activity, String drawId, FYBookCallBack callBack) {
        super(activity);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            dismiss();
            return;
        }
        this.activity = activity;
        this.drawId = drawId;
        this.callback = callBack;
        show();
    }

    public SignDrawDialog(AppCompatActivity activity, int drawType, FYBookCallBack fyBookCallBack) {
        super(activity);
        this.activity = activity;
        show();
    }

    public SignDrawDialog(AppCompatActivity activity, int drawType) {
        super(activity);
        this.activity = activity;
        show();
    }

    public SignDrawDialog(AppCompatActivity activity, FYBookCallBack fyBookCallBack) {
        super(activity);
        this.activity = activity;
        show();
    }

    private void requestDraw(final int index) {
        // One draw at a time. The flag is cleared on failure or a null result and stays set once a
        // result is shown, so taps during a request or the flips are ignored.
        if (requesting) {
            return;
        }
        requesting = true;
        // Recorded before the request so showDrawResult knows which card to colour red and
        // flipItems knows which card to turn first.
        selectedIndex = index;
        // Either outcome except a shown result clears requesting, so the user can tap a card
        // again.
        RequestCallback rc = new RequestCallback() {
            @Override
            public void onFailure(String message) {
                CommonUtils.showToast(message, false);
                requesting = false;
            }

            @Override
            public void onSuccess(Object obj) {
                if (null != obj) {
                    // The result must be a List of DrawInfo; any other type fails this unchecked
                    // cast when it is used.
                    drawInfos = (List<DrawInfo>) obj;
                    showDrawResult();
                } else {
                    requesting = false;
                }
                // Shown after every success, whether or not a list came back.
                ToastUtils.showToast(activity.getString(R.string.fy_recommend_vote_exit_in_account));
            }
        };
        // Sends the draw id and the one-based card number; for example, index 2 is sent as "3".
        new SignDrawTask(activity, "" + drawId, "" + (selectedIndex + 1), rc);
    }

    /**
     * First half of a flip: turns the card from 0 to 90 degrees in 100 ms around its centre. Once
     * it is edge-on, showItemFront swaps the face and turns it back. Width and height are read
     * now, so the card must already be laid out. backgroundResId is a drawable resource.
     */
    private void playFlipAnimation(final DrawItemHolder dih, final int backgroundResId) {
        final View mView = dih.cardLayout;
        // 计算中心点
        final float centerX = mView.getWidth() / 2.0f;
        final float centerY = mView.getHeight() / 2.0f;
        mView.setBackgroundResource(R.mipmap.draw_default_bg);
        final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 0.0f, false);
        mView.setAnimation(rotation);
        rotation.setDuration(100);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showItemFront(dih, backgroundResId);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mView.startAnimation(rotation);
    }

    /**
     * The chosen card flips at once, and the rest are scheduled from inside a runnable delayed by
     * flipDelayMs. With index 2 and a step of 100 ms, card 0 turns at 200 ms, card 1 at 300, card
     * 3 at 500, card 4 at 600 and card 5 at 700. The 400 ms slot belonging to the chosen card
     * stays empty.
     */
    private void flipItems(final int index) {
        playFlipAnimation(drawItems.get(index), R.mipmap.draw_select_bg);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < drawItems.size(); i++) {
                    if (i != index) {
                        // Final copy of i so each delayed runnable flips its own card rather than
                        // the loop's last value.
                        final int in = i;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playFlipAnimation(drawItems.get(in), R.mipmap.draw_front_bg);
                            }
                        }, flipDelayMs * (i + 1));

                    }
                }
            }
        }, flipDelayMs);
    }

    /**
     * Prepares every card before any flip starts. Each gets its title, red for the chosen card and
     * grey for the rest, and the back-face background. Titles stay INVISIBLE until showItemFront
     * reveals them mid-flip.
     */
    private void showDrawResult() {
        topImage.setImageResource(R.mipmap.sign_success);
        for (int i = 0; i < drawInfos.size(); i++) {
            DrawInfo drawInfo = drawInfos.get(i);
            DrawItemHolder drawItemHolder = drawItems.get(i);
            if (i == selectedIndex) {
                drawItemHolder.titleView.setText(drawInfo.getTitle());
                drawItemHolder.titleView.setTextColor(Color.RED);
                drawItemHolder.titleView.setVisibility(View.INVISIBLE);
                drawItemHolder.cardLayout.setBackgroundResource(R.mipmap.draw_default_bg);
            } else {
                drawItemHolder.titleView.setText(drawInfo.getTitle());
                drawItemHolder.titleView.setTextColor(Color.GRAY);
                drawItemHolder.titleView.setVisibility(View.INVISIBLE);
                drawItemHolder.cardLayout.setBackgroundResource(R.mipmap.draw_default_bg);
            }
        }
        // Starts the flips only after all titles and colours are in place, so a card never reveals
        // stale text.
        flipItems(selectedIndex);
    }

    /**
     * Second half of a flip. The card is edge-on after the first half, so swapping the background
     * and showing the title here is not seen. It then turns from -90 to 0 degrees over 100 ms,
     * using the same laid-out size for its centre.
     */
    private void showItemFront(DrawItemHolder dih, final int backgroundResId) {
        final View mView = dih.cardLayout;

        // 计算中心点
        final float centerX = mView.getWidth() / 2.0f;
        final float centerY = mView.getHeight() / 2.0f;

        mView.setBackgroundResource(backgroundResId);

        dih.titleView.setVisibility(View.VISIBLE);

        final Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 0.0f, false);
        mView.setAnimation(rotation);
        rotation.setDuration(100);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once face-up, the frame stops taking clicks, so a revealed card no longer
                // reaches onClick.
                mView.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mView.startAnimation(rotation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != callback) {
            callback.onCallback(null, 0, null);
        }
    }

    @Override
    public void onClick(View view) {
        // Maps the six frame ids to card indexes 0 through 5, matching the order of drawItems.
        if (view.getId() == R.id.draw_fl1) {
            requestDraw(0);
        } else if (view.getId() == R.id.draw_fl2) {
            requestDraw(1);
        } else if (view.getId() == R.id.draw_fl3) {
            requestDraw(2);
        } else if (view.getId() == R.id.draw_fl4) {
            requestDraw(3);
        } else if (view.getId() == R.id.draw_fl5) {
            requestDraw(4);
        } else if (view.getId() == R.id.draw_fl6) {
            requestDraw(5);
        }
    }
}
