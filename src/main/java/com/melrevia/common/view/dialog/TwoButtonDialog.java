/*
 * Shows a dialog with a title, a scrollable message, left and right buttons and an optional close
 * view as soon as it is constructed. Calling show() in the constructor runs onCreate, so the views
 * are bound before the constructor returns and the setters can then fill them. The simpleMode flag
 * selects, during onCreate, between the base class's simple style and its default style.
 */
package com.melrevia.common.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrevia.common.R;

public class TwoButtonDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private Button leftButton;
    private Button rightButton;
    private View closeView;
    private boolean simpleMode= false;

    public TwoButtonDialog(Context context) {
        super(context);
        show();
    }

    public TwoButtonDialog(Context context,boolean simpleMode) {
        super(context);
        // simpleMode must be assigned before show(), because show() runs onCreate, which reads the
        // flag to choose the style; a later assignment would not restyle the dialog.
        this.simpleMode = simpleMode;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.le_hd_dialog_textview_layout);
        titleView = (TextView) findViewById(R.id.dialog_tv_title);
        contentView = (TextView) findViewById(R.id.dialog_tv_content);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        leftButton = (Button) findViewById(R.id.dialog_tv_layout_btn_left);
        rightButton = (Button) findViewById(R.id.dialog_tv_layout_btn_right);
        // The close view is bound here but is revealed only through setCloseListener.
        closeView = findViewById(R.id.dialog_textview_close);
        this.setCanceledOnTouchOutside(true);
        if(simpleMode){
            super.setupSimpleStyle(savedInstanceState);
        }else {
            super.setupDefaultStyle(savedInstanceState);
        }

    }

    /**
     * The int overloads take a string resource ID and the String overloads take literal text. Each
     * overload sets both the label and the click handler, and does nothing if the button is
     * missing.
     */
    public void setRightButton(int textRes, View.OnClickListener clickListener) {
        if (rightButton != null) {
            this.rightButton.setText(textRes);
            this.rightButton.setOnClickListener(clickListener);
        }

    }

    public void setRightButton(String text, View.OnClickListener clickListener) {
        if (rightButton != null) {
            this.rightButton.setText(text);
            this.rightButton.setOnClickListener(clickListener);
        }
    }

    public void setLeftButton(int textRes, View.OnClickListener clickListener) {
        if (this.leftButton != null) {
            this.leftButton.setText(textRes);
            this.leftButton.setOnClickListener(clickListener);
        }
    }

    public void setLeftButton(String text, View.OnClickListener clickListener) {
        if (this.leftButton != null) {
            this.leftButton.setText(text);
            this.leftButton.setOnClickListener(clickListener);
        }
    }

    public void setCloseListener(View.OnClickListener clickListener) {
        if (closeView != null) {
            // The close view is made visible only when a listener is supplied, so it appears only
            // when a caller handles its click.
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(clickListener);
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

    /**
     * Unlike the other setters, this one has no null guard, so it relies on onCreate having
     * already run.
     */
    public void setTitleText(String titleStr) {
        titleView.setText(titleStr);
    }
}
