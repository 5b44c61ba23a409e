package app.download.ui;

import android.content.Context;

import androidx.core.app.n1_2;

/**
 * 通知能力提供者。
 */
public interface NotificationProvider {
    n1_2.g_2 getNotificationBuilder(Context context, String bookId);
}
