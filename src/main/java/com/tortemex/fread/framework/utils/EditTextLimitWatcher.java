/*
 * Adds a character limit to an EditText, optionally showing a "current/max" counter and a toast
 * when input runs past the limit. bind stores the views and limit in fields that the shared
 * TextWatcher reads on every change, and it attaches the watcher. unbind detaches it, so each bind
 * should be paired with an unbind on the same instance.
 */
package com.tortemex.fread.framework.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.utils.ToastUtils;

/**
 * EditText 字数限制
 *
 */
public class EditTextLimitWatcher {
    private EditText editText;

    private TextView counterView;
    /**
     * 最大字数
     */
    private int maxLength;

    private String toastText;
    private TextWatcher watcher = new TextWatcher() {

        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Keeps a reference to the text seen before the edit; afterTextChanged compares its
            // length with maxLength.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            if (counterView != null) {
                // The counter updates on every change, even when the text is then trimmed, so it
                // can briefly show a count above the maximum.
                counterView.setText(s.length() + "/" + maxLength);
            }
            if (temp.length() > maxLength) {
                if (!TextFormatUtils.isBlank(toastText)) {
                    ToastUtils.showToast(toastText);
                }
                // The delete range starts one character before the cursor, so a single typed
                // character that crossed the limit is removed.
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                editText.setText(s);
                // The text is set again and the cursor is restored to the old selection start;
                // setText would otherwise move it.
                editText.setSelection(tempSelection);
            }
        }

    };

    public void bind(EditText editText, TextView counterView, int maxLength,
                     String toastText) {
        this.editText = editText;
        this.counterView = counterView;
        this.maxLength = maxLength;
        this.toastText = toastText;
        if (editText != null && watcher != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    public void unbind() {
        if (editText != null && watcher != null) {
            editText.removeTextChangedListener(watcher);
        }
    }
}
