/*
 * A progress dialog built entirely in code. It holds a spinner above one text line inside a
 * centered vertical layout, and the text and cancelability are set when it is shown.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框:转圈和一行提示文字
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels, for example 48 px at density 3, truncated to an int.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        layout.addView(messageView);
        setContentView(layout);
    }

    /**
     * Sets the text and cancelability before show, so each call can reuse the same dialog with a
     * new message.
     */
    public void showMessage(String message, boolean cancelable) {
        messageView.setText(message);
        setCancelable(cancelable);
        show();
    }
}
