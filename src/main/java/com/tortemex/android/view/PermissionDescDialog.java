/*
 * Shows a modal explanation of the app's permissions with confirm and cancel buttons, plus a
 * paragraph with two tappable links to the user agreement and privacy pages. Constructing the
 * dialog shows it at once. onCreate then formats the texts with the app name, attaches the link
 * spans and wires both buttons to one click handler, which forwards to the caller's listener and
 * then dismisses. Outside touches do not close it, and a back press is only reported through
 * BackListener.
 */
package com.tortemex.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.analytics.utils.FyDeviceUtils;
import com.tortemex.android.R;
import com.tortemex.fread.commonlib.external.AppConstants;

public class PermissionDescDialog extends BaseDialog {

    public static final String PERMISSION_DIALOG_SHOWN_KEY = "PREF_KEY_PERMISSION_DIALOG_SHOWN";
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private BackListener backListener;
    private Activity activity;

    public interface BackListener {
        void onBack();
    }
    /**
     * Calls show() itself, so creating an instance displays it. Any of the three listeners may be
     * null and is then skipped.
     */
    public PermissionDescDialog(Activity activity, View.OnClickListener confirmListener,
                                View.OnClickListener cancelListener, BackListener backListener) {
        super(activity);
        this.activity = activity;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.backListener = backListener;
        show();
    }
    private void bindButtons() {
        findViewById(R.id.dialog_permission_desc_btn_ok).
                setOnClickListener(clickListener);
        findViewById(R.id.dialog_permission_desc_btn_cancel).
                setOnClickListener(clickListener);
    }
    /**
     * Shared by both buttons: the caller's listener runs first, then the dialog closes whether or
     * not a listener was given.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_permission_desc_btn_ok:
                    if (confirmListener != null) {
                        confirmListener.onClick(v); }
                    dismiss();
                    break;
                case R.id.dialog_permission_desc_btn_cancel:
                    if (cancelListener != null) {
                        cancelListener.onClick(v); }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not dismiss the dialog by itself; the caller
        // decides in onBack.
        if(backListener != null){
            backListener.onBack();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_permission_describe_layout);
        String appName = getContext().getString(R.string.app_name);
        TextView tv_title = (TextView) findViewById(R.id.permission_desc_dialog_title);
        TextView tv_paragraph_1 = (TextView) findViewById(R.id.permission_desc_dialog_paragraph_1);
            // The title and the first paragraph are format strings that take the app name as their
            // argument.
            tv_title.setText(getContext().getString(R.string.permission_desc_dialog_title, appName));
            tv_paragraph_1.setText(getContext().getString(R.string.permission_desc_dialog_content1, appName));
        TextView contentText = findViewById(R.id.tv_app_agreement_content);
        String string = getContext().getString(R.string.permission_desc_dialog_content2);
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        // The spans use fixed character positions in permission_desc_dialog_content2: 27 to 33 and
        // 34 to 40, end exclusive, so each link covers six characters. Editing or translating that
        // string requires moving these offsets, and a string shorter than 40 characters makes
        // setSpan throw.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The agreement always opens from the bundled asset page.
                AppConstants.openWebPage(activity, "file:///android_asset/pages/user_agreement.html","", AppConstants.defaultEntry);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in the paint's link colour without an underline; the
                // ForegroundColorSpan below covers the same range with a fixed colour.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 27, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The privacy link opens the online page when a network is connected and falls
                // back to the bundled copy otherwise.
                if(FyDeviceUtils.isNetworkConnected(activity)){
                    AppConstants.openWebPage(activity, "https://res.novelapp.example/pages/private.html","", AppConstants.defaultEntry);
                    }else {
                    AppConstants.openWebPage(activity, "file:///android_asset/pages/privacy_protocol.html", "",AppConstants.defaultEntry);
                }

            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 34, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#65AFFF")),
                27, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#65AFFF")),
                34, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes the ClickableSpans respond to taps. The transparent highlight
        // hides the tint it would otherwise draw on the pressed link.
        contentText.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(builder);
        // The buttons are looked up after setContentView, because findViewById finds nothing
        // before the layout is set.
        bindButtons();
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams l = dialogWindow.getAttributes();
        l.width = WindowManager.LayoutParams.WRAP_CONTENT;
        l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(l);
    }
}
