/*
 * Single-method callback that receives the affected Toast, which is non-null by annotation.
 */
package me.drakeet.support.toast;

import androidx.annotation.NonNull;

import android.widget.Toast;

public interface BadTokenListener {

    void onBadTokenCaught(@NonNull Toast toast);
}
