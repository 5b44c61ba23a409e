/*
 * Text label that turns a numeric book type into a localized tag and a matching background image;
 * callers create it like any text view and then call setType.
 */
package com.tortemex.fread.bookstore.view.widget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortemex.fread.bookstore.R;

public class BookTypeTextView extends AppCompatTextView {

    public BookTypeTextView(Context context) {
        super(context);
    }

    public BookTypeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookTypeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Types 2 and 3 share the free tag, and only type 4 gets the wider background. Any other value
     * returns without touching the current text or background, so a reused view keeps its previous
     * tag.
     */
    public void setType(int type) {
        switch (type) {
            case 1:
                setText(getResources().getString(R.string.fy_full_offer));
                setBackgroundResource(R.mipmap.ic_book_type_bg_short);
                break;
            case 2:
            case 3:
                setText(getResources().getString(R.string.fy_free));
                setBackgroundResource(R.mipmap.ic_book_type_bg_short);
                break;
            case 4:
                setText(getResources().getString(R.string.fy_vip_free));
                setBackgroundResource(R.mipmap.ic_book_type_bg);
                break;
        }
    }
}
