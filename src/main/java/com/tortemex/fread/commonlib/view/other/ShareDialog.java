/*
 * Shows a share dialog as soon as it is built, offering four share targets and a cancel button.
 * Each target passes the same title, content, link URL and icon URL from shareInfo to its own
 * ShareHelper method and then closes the dialog. Views and listeners are wired in onCreate through
 * initViews, before the base window setup.
 */
package com.tortemex.fread.commonlib.view.other;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.model.NewShareInfo;

public class ShareDialog extends BaseDialog {

    private TextView shareGroupView;
    private TextView shareCircleView;

    private TextView shareQzoneView;
    private TextView shareQqView;
    private TextView shareCancelView;

    /**
     * May be null; every share target then does nothing and leaves the dialog open.
     */
    private NewShareInfo shareInfo;
    /**
     * Passed to each ShareHelper call.
     */
    private Context context;

    public ShareDialog(Context context, NewShareInfo shareInfo) {
        super(context);
        this.context = context;
        this.shareInfo = shareInfo;
        show();
    }

    private void initViews() {
        // Touching outside closes the dialog without sharing.
        setCanceledOnTouchOutside(true);
        shareGroupView = (TextView)findViewById(R.id.fy_share_group_tv);
        shareGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A share goes out only when shareInfo and its link URL are non-null; otherwise
                // the tap does nothing and the dialog stays open, leaving only cancel, back or an
                // outside touch to close it.
                if (shareInfo != null && shareInfo.getLinkUrl() != null) {
                    ShareHelper.shareToWeixin(context,shareInfo.getTitle(),shareInfo.getContent(),
                            shareInfo.getLinkUrl(),shareInfo.getIconUrl());
                    ShareDialog.this.dismiss();
                }
            }
        });
        shareCircleView = (TextView)findViewById(R.id.fy_share_circle_tv);
        shareCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check and arguments as the first target; only the ShareHelper method
                // differs.
                if (shareInfo != null && shareInfo.getLinkUrl() != null){
                    ShareHelper.shareToWeixinCircle(context,shareInfo.getTitle(),shareInfo.getContent(),
                            shareInfo.getLinkUrl(),shareInfo.getIconUrl());
                    ShareDialog.this.dismiss();
                }
            }
        });
        shareQqView = (TextView)findViewById(R.id.fy_share_qq);
        shareQqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check again; shareInfo is read at tap time, so every target sends the same
                // values.
                if (shareInfo != null && shareInfo.getLinkUrl() != null){
                    ShareHelper.shareToQq(context,shareInfo.getTitle(),shareInfo.getContent(),
                            shareInfo.getLinkUrl(),shareInfo.getIconUrl());
                    ShareDialog.this.dismiss();
                }
            }
        });

        shareQzoneView = (TextView)findViewById(R.id.fy_share_qq_zone);
        shareQzoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareInfo != null && shareInfo.getLinkUrl() != null){
                    ShareHelper.shareToQzone(context,shareInfo.getTitle(),shareInfo.getContent(),
                            shareInfo.getLinkUrl(),shareInfo.getIconUrl());
                    ShareDialog.this.dismiss();
                }
            }
        });

        // Closes without sharing anything.
        shareCancelView = (TextView)findViewById(R.id.fy_share_cancel_tv);
        shareCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, since findViewById looks the views up in it.
        setContentView(R.layout.fy_dialog_share_layout);
        initViews();
        super.initWindow(savedInstanceState);

    }
}
