/*
 * Shows a centered prompt with a book's cover and title, offering to open the book or close the
 * prompt. At most one instance is on screen: the constructor dismisses the previous one and then
 * shows itself, and the static currentInstance is set when the window shows and cleared on dismiss
 * or detach. The open button hands the click to the listener supplied by the caller.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.framework.utils.RoundedCornersTransformation;
import app.AppContextHolder;

public class ClipboardRouterDialog extends BaseDialog implements View.OnClickListener {

    private String coverUrl;
    private String bookTitle;
    private View.OnClickListener clickListener;

    /**
     * Set when a dialog is shown and cleared on dismiss or when its window is detached. Because it
     * is static, it holds that dialog until then.
     */
    private static ClipboardRouterDialog currentInstance;

    /**
     * Shows itself at once, so callers need no show() call. The fields are set before show()
     * because onCreate, run on first show, reads them through initViews.
     */
    public ClipboardRouterDialog(Context context, String bookTitle, String coverUrl,
                                 View.OnClickListener clickListener) {
        super(context);

        // 每次显示Dialog都只显示一个，因此显示新Dialog时需将之前创建的统统销毁
        Dialog dialog = currentInstance;
        if (dialog != null) {
            dialog.dismiss();
            currentInstance = null;
        }

        this.clickListener = clickListener;
        this.coverUrl = coverUrl;
        this.bookTitle = bookTitle;

        show();
    }

    private void initViews() {
        ImageView coverIv = findViewById(R.id.clipboard_router_dialog_book_cover_iv);

        TextView titleTv = findViewById(R.id.clipboard_router_dialog_book_title_tv);
        titleTv.setText(bookTitle);

        // Loads the cover with the application context and rounds its corners by 4dp; the same
        // background image stands in while loading and on error.
        Glide.with(AppContextHolder.context)
                .load(coverUrl)
                .bitmapTransform(new RoundedCornersTransformation(getContext(), CommonUtils.dp2px(4.0F), 0))
                .placeholder(R.mipmap.fy_history_item_bg)
                .error(R.mipmap.fy_history_item_bg)
                .into(coverIv);

        findViewById(R.id.clipboard_router_dialog_book_btn).setOnClickListener(this);

        findViewById(R.id.clipboard_router_dialog_book_close_btn).setOnClickListener(this);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentInstance = null;
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                currentInstance = ClipboardRouterDialog.this;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int rid = v.getId();
        if (rid == R.id.clipboard_router_dialog_book_btn) {
            // Without a listener, the open button neither dismisses the dialog nor logs an event.
            if (null != this.clickListener) {
                this.clickListener.onClick(v);
                dismiss();
                StatisticsHelper.onEvent(getContext(), "IF_DIALOG_CLIPBOARD_OPEN");
            }
        }
        if (rid == R.id.clipboard_router_dialog_book_close_btn) {
            dismiss();
            StatisticsHelper.onEvent(getContext(), "IF_DIALOG_CLIPBOARD_CLOSE");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the reference only if it still points here, so a newer dialog shown in the
        // meantime stays registered.
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content is set before initViews, whose lookups need it. Touches outside the dialog
        // do not cancel it.
        setContentView(R.layout.fy_clipboard_router_dialog_layout);

        initViews();

        setCanceledOnTouchOutside(false);

        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setWindowAnimations(R.style.ScaleInAnim);

        // The window is fixed at 300 by 400 dp and centered on screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = CommonUtils.dp2px(300.0F);
        params.height = CommonUtils.dp2px(400.0F);
        window.setAttributes(params);
    }
}
