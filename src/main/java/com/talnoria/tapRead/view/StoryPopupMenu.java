/*
 * Popup menu of actions for one story item, which StoryActivity shows above the tapped item. Each
 * of its five options forwards to OnPopupActionListener and then dismisses the popup; reply and
 * share both map to onReply, with true and false. setEditMode switches between text items and
 * picture items. The content is measured once in the constructor, so getContentWidth and
 * getContentHeight can position the popup before it is shown.
 */
package com.talnoria.tapRead.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.AppContextHolder;
import com.talnoria.tapRead.R;

public class StoryPopupMenu extends PopupWindow {
    private View copyOption;
    private TextView removeOption;
    private TextView replyOption;
    private TextView shareOption;
    private TextView editOption;
    private View contentView;
    private OnPopupActionListener actionListener;

    public StoryPopupMenu(Context context) {
        super(context);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.popu_view_layout, null, false);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setTouchable(true);
        setContentView(this.contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // measured up front so the caller can position the popup above the anchor
        this.contentView.measure(0, 0);
        this.bindOptions();
    }

    private void bindOptions() {
        // Options are looked up by indexed ids: 0 copy, 1 reply, 2 share, 3 edit, 4 remove.
        this.copyOption = getContentView().findViewById(R.id.edit_tv_0);
        this.replyOption = getContentView().findViewById(R.id.edit_tv_1);
        this.shareOption = getContentView().findViewById(R.id.edit_tv_2);
        this.editOption = getContentView().findViewById(R.id.edit_tv_3);
        this.removeOption = getContentView().findViewById(R.id.edit_tv_4);
        this.copyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCopy();
                }
                // The popup closes on every option tap, even when no listener is set.
                StoryPopupMenu.this.dismiss();
            }
        });
        this.replyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onReply(true);
                }
                StoryPopupMenu.this.dismiss();
            }
        });
        this.shareOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // Share reuses onReply with false, which StoryActivity turns into an insert
                    // after the item instead of at it.
                    actionListener.onReply(false);
                }
                StoryPopupMenu.this.dismiss();
            }
        });
        this.editOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.edit();
                }
                StoryPopupMenu.this.dismiss();
            }
        });
        this.removeOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.remove();
                }
                StoryPopupMenu.this.dismiss();
            }
        });
    }

    public void setEditMode(boolean iconMode) {
        // Text items show the edit label and hide copy. Picture items relabel edit with the
        // fy_replase string and show copy, which previews the image.
        if (!iconMode) {
            this.editOption.setText(AppContextHolder.context.getString(R.string.fy_edit));
            this.copyOption.setVisibility(View.GONE);
        } else {
            this.editOption.setText(AppContextHolder.context.getString(R.string.fy_replase));
            this.copyOption.setVisibility(View.VISIBLE);
        }
    }

    public int getContentHeight() {
        // Returns the size from the constructor's measure pass, not the on-screen size.
        return contentView.getMeasuredHeight();
    }

    public int getContentWidth() {
        return this.contentView.getMeasuredWidth();
    }

    public void setActionListener(OnPopupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnPopupActionListener {
        void remove();
        void edit();
        void onCopy();
        /**
         * The flag tells whether the reply option or the share option was tapped.
         */
        void onReply(boolean locking);
    }
}
