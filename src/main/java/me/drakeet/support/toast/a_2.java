package me.drakeet.support.toast;

import androidx.annotation.NonNull;

import android.widget.Toast;

public interface a_2 {

    /**
     * Receives a Toast that callers must never pass as null.
     */
    void a(@NonNull Toast toast);
}
