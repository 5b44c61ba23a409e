/*
 * Sets the shared static DisplayState.languageChanged flag to true whenever any broadcast arrives,
 * ignoring the intent's contents.
 */
package com.tortemex.fread.bookview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import display.DisplayState;

public class LanguageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DisplayState.languageChanged = true;
    }
}
