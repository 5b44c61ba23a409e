/*
 * Requests the common questions through CommonQuestionTask and shows them as one block of text in
 * tv_question_content. A failure shows a toast with the task's message.
 */
package com.tortemex.fread.usercenter.view;

import android.view.View;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.model.CommonQuestionModel;
import com.tortemex.fread.usercenter.R;

import app.usercenter.CommonQuestionTask;
import callback.RequestCallback;

/**
 * 常见问题：逐条列出问题和回答
 */
public class CommonQuestionActivity extends FYBaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_question_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.nva_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.nva_title)).setText("常见问题");
        TextView content = findViewById(R.id.tv_question_content);
        new CommonQuestionTask(this, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null result leaves the text view unchanged.
                if (result == null) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                // The cast expects a CommonQuestionModel; any other type throws
                // ClassCastException.
                for (String[] question : ((CommonQuestionModel) result).getQuestions()) {
                    // Each pair becomes "问：" question, newline, "答：" answer, blank line; question
                    // A with answer B gives "问：A\n答：B\n\n".
                    text.append("问：").append(question[0]).append("\n答：").append(question[1]).append("\n\n");
                }
                // trim() drops the trailing blank line after the last pair; an empty list gives an
                // empty string.
                content.setText(text.toString().trim());
            }

            @Override
            public void onFailure(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }
}
