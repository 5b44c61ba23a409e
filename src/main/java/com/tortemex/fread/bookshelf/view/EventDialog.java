/*
 * Shows an event picture sized to the bitmap's pixel dimensions and opens the event URL when the
 * picture is tapped; if the end time has passed, it shows a toast instead. Both the picture and
 * the exit button close the dialog. setEventInfo has to be called before the dialog is first
 * created, because initViews reads the bitmap once, during onCreate.
 */
package com.tortemex.fread.bookshelf.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.commonlib.external.UrlOpener;

public class EventDialog extends BaseDialog implements View.OnClickListener {

    private Bitmap eventBitmap;
    private String eventUrl;
    private long endTime;

    private Activity activity;

    public EventDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initDialog(savedInstanceState);
        setContentView(R.layout.dialog_event_layout);
        initViews();
    }

    private void initViews() {
        ImageView eventImg = (ImageView) findViewById(R.id.dialog_event_layout_ib);
        ViewGroup.LayoutParams params = eventImg.getLayoutParams();

        // Without a bitmap the layout's own size is kept and no image is set; with one, a 600x800
        // bitmap gives a 600x800 view.
        if (eventBitmap != null) {
            if (eventBitmap != null) {
                params.width = eventBitmap.getWidth();
                params.height = eventBitmap.getHeight();
                eventImg.setImageBitmap(eventBitmap);
            }
        }

        eventImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = CommonUtils.getCurrentTimeMillis();
                // endTime is compared directly with getCurrentTimeMillis, so it has to use the
                // same unit; if setEventInfo was never called, endTime stays 0 and the event is
                // reported as over.
                if (currentTime > endTime) {
                    CommonUtils.showToast(app.AppContextHolder.context.getString(R.string
                                    .fy_activity_out_of_line),
                            false);
                } else if (!TextUtils.isEmpty(eventUrl)) {
                    UrlOpener.open(activity, eventUrl);
                }
                // The dialog closes after the tap whether or not a URL was opened.
                cancel();
            }
        });

        findViewById(R.id.dialog_event_layout_btn_exit).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This only stores the values; they take effect when onCreate builds the views and when the
     * picture is tapped.
     */
    public void setEventInfo(Bitmap bitmap, String url, long time) {
        eventBitmap = bitmap;
        eventUrl = url;
        endTime = time;
    }
}
