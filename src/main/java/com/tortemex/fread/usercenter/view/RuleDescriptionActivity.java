/*
 * Loads the ticket usage rules through TicketRuleTask and shows each rule's title and content as
 * one text block in tv_rule_content. Failures leave the screen as laid out.
 */
package com.tortemex.fread.usercenter.view;

import android.view.View;
import android.widget.TextView;

import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.model.RuleInfos;
import com.tortemex.fread.usercenter.R;

import java.util.List;

import app.usercenter.TicketRuleTask;
import callback.RequestCallback;

/**
 * 书券使用规则
 */
public class RuleDescriptionActivity extends FYBaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rule_description_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.nva_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.nva_title)).setText("使用规则");
        TextView content = findViewById(R.id.tv_rule_content);
        new TicketRuleTask(this, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null result leaves the text view unchanged.
                if (result == null) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                // The unchecked cast needs a List of RuleInfos; any other element type throws
                // ClassCastException inside the loop.
                for (RuleInfos rule : (List<RuleInfos>) result) {
                    // Each rule becomes title, newline, content, blank line, so "T" and "C" give
                    // "T\nC\n\n"; a null title or content appends the text "null".
                    text.append(rule.getTitle()).append("\n").append(rule.getContent()).append("\n\n");
                }
                // trim() removes the blank line after the last rule.
                content.setText(text.toString().trim());
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }
}
