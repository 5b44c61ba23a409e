/*
 * Text view that keeps the unmasked string in originalText and shows either that string or a
 * masked form. The encrypted field tracks which form is on screen, and toggleEncrypted flips
 * between them.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 显示账户地址，可在明文和打码（只留首尾各 4 位）之间切换
 */
public class FYEncryptTextView extends AppCompatTextView {
    public String originalText;
    private boolean encrypted;

    public FYEncryptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
        setText(originalText);
    }

    public void showEncrypted() {
        encrypted = true;
        String text = originalText == null ? "" : originalText;
        // Example: "ABCDEFGHIJ" (10 chars) shows as ABCD****GHIJ. Text of 8 chars or fewer is
        // shown unmasked, and null shows as empty.
        setText(text.length() <= 8 ? text : text.substring(0, 4) + "****" + text.substring(text.length() - 4));
    }

    public void toggleEncrypted() {
        if (encrypted) {
            encrypted = false;
            setText(originalText);
        } else {
            showEncrypted();
        }
    }
}
