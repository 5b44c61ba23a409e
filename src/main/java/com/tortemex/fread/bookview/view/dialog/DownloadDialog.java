/*
 * A plain download prompt. showWithChapter shows the dialog, binds the close and bottom-button
 * views, and hides the description and bottom button when the chapter is already bought or covered
 * by monthly payment or free VIP. A tap on the bottom button is forwarded to the
 * DownloadDialogListener set through setListener, while the close button and the blank button
 * dismiss the dialog. On dismiss, the dialog unregisters itself from the default EventBus.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.framework.utils.LogUtils;
import app.AppContextHolder;
import task.ChapterInfo2;

public class DownloadDialog extends com.tortemex.fread.bookview.view.download.dialog.DownloadDialog {

    private ImageView closeButton;
    private TextView descText;
    private RelativeLayout bottomButtonLayout;
    private Button buyButton;
    private DownloadDialogListener listener;

    public DownloadDialog(AppCompatActivity activity) {

        super(activity);
    }

    public View getRootView() {
        return findViewById(R.id.rootview);
    }


    public void setListener(DownloadDialogListener listener) {
        this.listener = listener;
    }

    /**
     * show() comes first so the views exist for the lookups that follow. The button text is the
     * no-login download string in every case, and the parent's setupView runs last.
     */
    public void showWithChapter(ChapterInfo2 downloadTask, boolean isBought, boolean isMonthPay, boolean isFreeVip) {
        show();

        this.downloadTask = downloadTask;
        closeButton = findViewById(R.id.iv_close);
        descText = findViewById(R.id.tv_download_desc);
        descText.setVisibility(isBought || isMonthPay || isFreeVip ? View.GONE : View.VISIBLE);

        bottomButtonLayout = findViewById(R.id.rl_bottom_btn);
        buyButton = findViewById(R.id.fy_buy_batch_layout_btn_buy);

        bottomButtonLayout.setVisibility((isBought || isMonthPay || isFreeVip) ? View.GONE : View.VISIBLE);
        buyButton.setText(AppContextHolder.context.getString(R.string.fy_string_download_no_login));
        closeButton.setOnClickListener(this);
        bottomButtonLayout.setOnClickListener(this);

        super.setupView();
    }

    @Override
    public void dismiss() {
        LogUtils.trace();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.rl_bottom_btn) {

            // With no listener set, a tap on the bottom button does nothing.
            if (null != listener) {
                listener.onDownloadClick();
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.trace();
        super.onCreate(savedInstanceState);
        addDetailView(R.layout.fy_download_direct);

        ((Button) findViewById(R.id.fy_buy_book_layout_btn_blank)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(DownloadDialog.this);
            }
        });
    }


    /**
     * Receives bottom-button taps; no chapter or view is passed along.
     */
    public interface DownloadDialogListener {
        void onDownloadClick();
    }
}
