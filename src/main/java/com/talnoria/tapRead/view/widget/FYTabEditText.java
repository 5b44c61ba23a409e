/*
 * An EditText built from XML with android:maxLength enforces that limit with its own filter, which
 * shows a toast when input is refused. The one-argument constructor reads no attributes and
 * installs no filter.
 */
package com.talnoria.tapRead.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melrevia.common.utils.ToastUtils;
import com.talnoria.tapRead.R;
import app.AppContextHolder;

@SuppressLint("AppCompatCustomView")
public class FYTabEditText extends EditText {
    public FYTabEditText(Context context) {
        super(context);
    }

    public FYTabEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        initMaxLength(attrs, context);
    }

    private void initMaxLength(AttributeSet attrs, Context context) {
        final String ns = "http://schemas.android.com/apk/res/android";
        int maxLength = attrs.getAttributeIntValue(ns, "maxLength", -1);
        if (maxLength > -1) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new MaxLengthFilter(maxLength, context);
            // Replaces the whole filter array with this single filter.
            setFilters(FilterArray);
        }
    }

    class MaxLengthFilter implements InputFilter {
        private final int maxLength;

        private Context context;


        public MaxLengthFilter(int maxLength,Context context) {
            this.maxLength = maxLength;
            this.context = context;
        }

        public int getMaxLength() {
            return maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The length dest would have after the range being replaced is removed.
            int resultLength = dest.length() - (dend - dstart);
            int keep = maxLength - resultLength;
            // With no room left, the toast names the limit and returning "" inserts nothing.
            if (keep <= 0) {
                ToastUtils.showToast(AppContextHolder.context.getString(R.string.fy_words_cannot_exceed) + maxLength);
                return "";
            } else if (keep >= end - start) {
                // Returning null tells the framework to accept the source unchanged.
                return null;
            } else {
                // Turns keep into an end index in source. Example: limit 10, 8 chars in dest and
                // nothing selected gives keep 2, so pasting "abcde" with start 0 returns "ab".
                keep += start;
                // never cut a surrogate pair in half
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    // Only half of a surrogate pair would have fitted, so nothing is inserted.
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }

        }

    }

}
