/*
 * Builds an update prompt dialog on top of a shared base dialog, with a title, scrollable content
 * text, a progress bar and two buttons. The constructor shows the dialog at once, and Android runs
 * onCreate on that first show, so the view fields are filled before construction returns. Callers
 * then use the setters to fill in text, wire button clicks, and show or hide the progress bar and
 * first button. Most setters skip silently while their view is null.
 */
package com.tortemex.fread.usercenter.view.update;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.usercenter.R;

public class UpdateDialog extends BaseDialog {

    private TextView contentText;
    private TextView titleText;
    private ProgressBar progressBar;
    private TextView firstButton;
    private Button secondButton;

    public UpdateDialog(Context context) {
        super(context);
        // show triggers onCreate here, so any setter called on a newly built dialog already finds
        // its views.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before super.onCreate, so the fields are already set while the base
        // dialog runs its own onCreate.
        setContentView(R.layout.fy_dialog_update_layout);
        contentText = (TextView) findViewById(R.id.dialog_update_layout_tv_content);
        titleText = (TextView)findViewById(R.id.dialog_update_layout_tv_title);
        // Scrolling movement lets long content text scroll inside its fixed area instead of being
        // cut off.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        progressBar = (ProgressBar) findViewById(R.id.dialog_update_layout_pb);
        firstButton = (TextView) findViewById(R.id.dialog_update_layout_btn_1);
        secondButton = (Button) findViewById(R.id.dialog_update_layout_btn_2);
        super.onCreate(savedInstanceState);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * True shows the bar and false hides it with GONE rather than INVISIBLE, so a hidden bar takes
     * no space in the layout.
     */
    public void setProgressVisible(boolean is){
        if(is){
            if(progressBar != null){
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if(progressBar != null){
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public void setSecondButtonListener(int resID, View.OnClickListener listener){
        if(secondButton != null){
            secondButton.setOnClickListener(listener);
        }
    }

    public void setSecondButtonListener(String text, View.OnClickListener listener){
        if(secondButton != null){
            secondButton.setOnClickListener(listener);
        }
    }

    public void setFirstButton(int resID, View.OnClickListener listener){
        if(firstButton != null){
            firstButton.setText(resID);
            firstButton.setOnClickListener(listener);
        }
    }

    public void setFirstButton(String text, View.OnClickListener listener){
        if(firstButton != null){
            firstButton.setText(text);
            firstButton.setOnClickListener(listener);
        }
    }

    public void setContentText(int resID){
        if(contentText != null){
            contentText.setText(resID);
        }
    }

    public void setContentText(String content){
        if(contentText != null){
            contentText.setText(content);
        }
    }

    /**
     * The title view is made visible only through this method.
     */
    public void setTitleText(String titleText) {
        this.titleText.setVisibility(View.VISIBLE);
        this.titleText.setText(titleText);
    }

    public void setFirstButtonVisible(boolean is){
        if(is){
            if(firstButton != null){
                firstButton.setVisibility(View.VISIBLE);
            }
        } else {
            if(firstButton != null){
                firstButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This empty override makes the standard Dialog title call do nothing, so setTitleText is the
     * way to show a title.
     */
    @Override
    public void setTitle(int titleId) {
    }

}
