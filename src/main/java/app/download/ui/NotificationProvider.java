/*
 * Supplies a NotificationCompat builder for a given context and book id.
 */
package app.download.ui;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * 通知能力提供者。
 */
public interface NotificationProvider {
    NotificationCompat.Builder getNotificationBuilder(Context context, String bookId);
}
