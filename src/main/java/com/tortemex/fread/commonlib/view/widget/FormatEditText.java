/*
 * Shows a phone number grouped 3-4-4 with spaces and rebuilds the grouping after every edit.
 * Backspacing onto a space also removes the character before that space. getContentStr returns the
 * text with spaces stripped.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 手机号输入框:按 3-4-4 位加空格显示,getContentStr 取去掉空格的号码
 */
public class FormatEditText extends AppCompatEditText {

    public FormatEditText(Context context) {
        this(context, null);
    }

    public FormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            private int deletedSpaceAt = -1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only a single-character deletion of a space is recorded; any other edit resets
                // the marker to -1.
                deletedSpaceAt = (count == 1 && after == 0 && s.charAt(start) == ' ') ? start : -1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Removes the character just before the deleted space, so backspace is not
                // swallowed by the space. Example: "138 1234" with the space deleted becomes
                // "1381234", then "131234", and is shown as "131 234". The > 0 check avoids
                // substring(0, -1).
                if (deletedSpaceAt > 0 && deletedSpaceAt <= text.length()) {
                    text = text.substring(0, deletedSpaceAt - 1) + text.substring(deletedSpaceAt);
                }
                deletedSpaceAt = -1;
                String digits = text.replace(" ", "");
                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // Spaces go before the fourth and eighth characters, so "13812345678" becomes
                    // "138 1234 5678". Characters past the eleventh get no further spaces, and
                    // non-digits are not filtered.
                    if (i == 3 || i == 7) {
                        formatted.append(' ');
                    }
                    formatted.append(digits.charAt(i));
                }
                // Replacing the text fires this watcher again; on that pass the text already
                // matches, so the equality check ends the recursion.
                if (!formatted.toString().equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                }
            }
        });
    }

    public String getContentStr() {
        // Returns an empty string when there is no text.
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }
}
