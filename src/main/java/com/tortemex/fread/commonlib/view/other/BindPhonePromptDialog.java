/*
 * Prompt dialog that shows itself on construction; its ok button opens FYBindPhoneActivity and its
 * close icon only dismisses it. onCreate sets the layout before bindListeners because the view
 * lookups need the content to be in place.
 */
package com.tortemex.fread.commonlib.view.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.common.R;

public class BindPhonePromptDialog extends BaseDialog {

    private Context context;

    public BindPhonePromptDialog(Context context) {
        super(context);
        this.context = context;
        show();
    }

    private void bindListeners() {
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.ok_tv).setOnClickListener(clickListener);
        findViewById(R.id.close_iv).setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.close_iv) {
                cancel();
            }
            if (i == R.id.ok_tv) {
                cancel();
                // The intent carries no extra, so the activity opens with fromGift false and the
                // plain title.
                context.startActivity(new Intent(context, FYBindPhoneActivity.class));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_dialog_bind_phone_layout);
        bindListeners();
        super.onDialogCreate(savedInstanceState);
    }
}
