/*
 * Shows a dialog with a title, a scrollable message and one button as soon as it is constructed.
 * Calling show() in the constructor runs onCreate, which inflates the layout and binds the views.
 * The setters therefore act on a live dialog and are meant to be called after construction.
 */
package com.melrevia.common.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrevia.common.R;

public class SingleButtonDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private Button button;

    public SingleButtonDialog(Context context) {
        super(context);
        show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.le_hd_single_button_dialog_textview_layout);
        titleView = (TextView) findViewById(R.id.dialog_tv_title);
        contentView = (TextView) findViewById(R.id.dialog_tv_content);
        // Lets message text that is taller than the TextView scroll inside it.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        button = (Button) findViewById(R.id.dialog_tv_layout_btn_left);
        this.setCanceledOnTouchOutside(true);
        // The base class style is applied after the views are bound and outside-touch cancelling
        // is set.
        super.setupDefaultStyle(savedInstanceState);
    }


    public void setButton(int textRes, View.OnClickListener clickListener) {
        // This null check, like the one in the other setters, makes the call do nothing if the
        // views have not been bound yet.
        if (button != null) {
            this.button.setText(textRes);
            this.button.setOnClickListener(clickListener);
        }
    }

    public void setButton(String text, View.OnClickListener clickListener) {
        if (button != null) {
            this.button.setText(text);
            this.button.setOnClickListener(clickListener);
        }
    }

    public void setContentText(int contentStr) {
        if (contentView != null) {
            contentView.setText(contentStr);
        }
    }


    public void setContentText(String contentStr) {
        if (contentView != null) {
            contentView.setText(contentStr);
        }
    }

    public void setTitleText(String titleStr) {
        titleView.setText(titleStr);
    }
}
