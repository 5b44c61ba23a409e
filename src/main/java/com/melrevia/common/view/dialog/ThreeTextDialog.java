/*
 * Shows a dialog with a title, scrollable content, left, right and center-right buttons and an
 * optional close view. Both constructors call show(), which makes Android run onCreate. The views
 * are therefore looked up before the constructor returns, and the setters work right after it.
 * useNewLayout chooses between the base class's new and default styles.
 */
package com.melrevia.common.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrevia.common.R;

public class ThreeTextDialog extends BaseDialog {
    /**
     * 标题栏
     */
    private TextView titleView;
    /**
     * 主要内容
     */
    private TextView contentView;
    /**
     * 左栏bt控制器
     */
    private Button leftButton;
    /**
     * 右边bt控制器
     */
    private Button rightButton;

    /**
     * 居中偏右按钮
     */
    private Button centerRightButton;

    private View closeView;
    /**
     * Default false; only the two-argument constructor sets it.
     */
    private boolean useNewLayout = false;

    public ThreeTextDialog(Context context) {
        super(context);
        show();
    }

    /**
     * useNewLayout is assigned before show() because onCreate reads it during that call.
     */
    public ThreeTextDialog(Context context, boolean useNewLayout) {
        super(context);
        this.useNewLayout = useNewLayout;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.le_hd_dialog_three_textview_layout);
        titleView = findViewById(R.id.dialog_tv_title);
        contentView = findViewById(R.id.dialog_tv_content);
        // Lets long content scroll inside the text view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        leftButton = findViewById(R.id.dialog_tv_layout_btn_left);
        rightButton = findViewById(R.id.dialog_tv_layout_btn_right);
        centerRightButton = findViewById(R.id.dialog_tv_layout_center_right);
        closeView = findViewById(R.id.dialog_textview_close);
        setCanceledOnTouchOutside(true);
        if (useNewLayout) {
            super.setupNewStyle(savedInstanceState);
        } else {
            super.setupDefaultStyle(savedInstanceState);
        }
    }

    /**
     * The null checks turn these setters into no-ops if the views were not found; each call
     * replaces the button's earlier text and listener.
     */
    public void setRightButtonRes(int strId, View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setText(strId);
            rightButton.setOnClickListener(listener);
        }
    }

    public void setRightButtonText(String text, View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setText(text);
            rightButton.setOnClickListener(listener);
        }
    }

    /**
     * Same pattern for the center-right button, which has only a plain-text setter.
     */
    public void setCenterRightButtonText(String text, View.OnClickListener listener) {
        if (centerRightButton != null) {
            centerRightButton.setText(text);
            centerRightButton.setOnClickListener(listener);
        }
    }

    public void setLeftButtonRes(int strId, View.OnClickListener listener) {
        if (leftButton != null) {
            leftButton.setText(strId);
            leftButton.setOnClickListener(listener);
        }
    }

    public void setLeftButtonText(String text, View.OnClickListener listener) {
        if (leftButton != null) {
            leftButton.setText(text);
            leftButton.setOnClickListener(listener);
        }
    }

    /**
     * The close view becomes visible only once a listener is set here.
     */
    public void setCloseListener(View.OnClickListener listener) {
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(listener);
        }
    }

    public void setContentRes(int strId) {
        if (contentView != null) {
            contentView.setText(strId);
        }
    }

    public void setContentText(String text) {
        if (contentView != null) {
            contentView.setText(text);
        }
    }

    /**
     * Writes titleView directly, relying on onCreate having run, which the constructors' show()
     * ensures.
     */
    public void setTitleText(String title) {
        this.titleView.setText(title);
    }
}
