/*
 * Collects notification options through chained setters and turns them into a Notification posted
 * through the system NotificationManager. On API 26 and above the constructor registers a channel
 * with id "default", and notifications are built with the platform Notification.Builder on that
 * channel; below that, NotificationCompat.Builder is used. The option fields are shared by every
 * notification this instance builds, so setters must run before buildNotification or a show
 * method, and their values carry over to later calls. The show methods OR the stored flags into
 * the built notification before posting it.
 */
package com.tortemex.audiobooklib.utils;

import androidx.annotation.RequiresApi;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class NotificationHelper extends ContextWrapper {

    public static final String channelId = "default";
    private  static final String channelName = "Default_Channel";
    /**
     * Optional settings are applied only when they differ from their initial null, empty or 0
     * values; ongoing, priority and onlyAlertOnce are always passed to the builder.
     */
    private boolean ongoing = false;
    private RemoteViews contentView = null;
    private PendingIntent contentIntent = null;
    private String ticker = "";
    private int priority = 0;
    private boolean onlyAlertOnce = false;
    private long when = 0;
    private Uri sound = null;
    private int defaults = 0;
    private long[] vibrate = null;
    /**
     * Bit masks ORed into Notification.flags by the two show methods; buildNotification does not
     * apply them.
     */
    private int[] flags;

    private NotificationManager notificationManager;

    /**
     * On API 26 and above a notification is only shown on a channel that already exists, so the
     * channel is registered here, before anything can be posted.
     */
    public NotificationHelper(Context base) {
        super(base);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

    }

    /**
     * When a channel with this id already exists, creating it again does not reset user-facing
     * behaviour such as vibration or lights, so these settings take effect only the first time the
     * channel is registered on a device.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {

        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.canBypassDnd();
        // Sets whether notifications posted to this channel should display notification lights, on devices that support that feature
        notificationChannel.enableLights(true);
        //Sets whether notification posted to this channel appears on the lockscreen or not,
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        // Sets the notification light color for notifications posted to this channel,if lights are enabled on this channel and the device supports that feature
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.canShowBadge();
        //Sets whether notifications posted to this channel should vibrate.
        notificationChannel.enableVibration(true);
        notificationChannel.getAudioAttributes();
        notificationChannel.getGroup();
        notificationChannel.setBypassDnd(true);
        //Sets the vibration pattern for notifications posted to this channel. Will be ignored if vibration is disabled.
        notificationChannel.setVibrationPattern(new long[]{100, 100, 200});
        //Returns whether notification lights are enabled on this channel.
        notificationChannel.shouldShowLights();
        getNotificationManager().createNotificationChannel(notificationChannel);

    }

    /**
     * On API 26 and above the channel governs importance, sound and vibration, so priority, sound,
     * defaults and vibrate set here do not change how the notification alerts. Auto-cancel is
     * always on, so tapping the notification dismisses it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification.Builder buildNotificationBuilder(String title, String body, int smallIcon) {
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), channelId).setContentTitle(title)
                .setContentText(body).setSmallIcon(smallIcon).setOngoing(ongoing).setPriority(priority).setOnlyAlertOnce(onlyAlertOnce)
                .setAutoCancel(true);

        if (contentView != null) {
            builder.setContent(contentView);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (ticker != null && ticker.length() > 0) {
            builder.setTicker(ticker);
        }
        if (when != 0) {
            builder.setWhen(when);
        }
        if (sound != null) {
            builder.setSound(sound);
        }
        if (defaults != 0) {
            builder.setDefaults(defaults);
        }
        if (vibrate != null) {
            builder.setVibrate(vibrate);
        }
        return builder;
    }

    /**
     * Used below API 26 and always by showNotificationCompat; the channel id is passed only from
     * API 26, and older versions use the single-argument constructor.
     */
    private NotificationCompat.Builder buildCompatBuilder(String title, String body, int smallIcon) {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setPriority(0);
        }

        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(smallIcon);
        builder.setPriority(priority);
        builder.setOnlyAlertOnce(onlyAlertOnce);
        builder.setOngoing(ongoing);
        if (contentView != null) {
            builder.setContent(contentView);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (ticker != null && ticker.length() > 0) {
            builder.setTicker(ticker);
        }
        if (when != 0) {
            builder.setWhen(when);
        }
        if (sound != null) {
            builder.setSound(sound);
        }
        if (defaults != 0) {
            builder.setDefaults(defaults);
        }
        if (vibrate != null) {
            builder.setVibrate(vibrate);
        }
        builder.setAutoCancel(true);
        return builder;
    }

    public void cancelAll2() {
        getNotificationManager().cancelAll();
    }

    /**
     * Looks up the system service on first use and caches it for later calls.
     */
    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Builds the notification without applying flags or posting it; posting is left to the caller.
     */
    public Notification buildNotification(String title, String body, int smallIcon) {
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= 26) {
            notification = buildNotificationBuilder(title, body, smallIcon).build();
        } else {
            notification = buildCompatBuilder(title, body, smallIcon).build();
        }
        return notification;
    }

    /**
     * Flags are ORed in after the build, so they add to bits the builder already set, such as the
     * auto-cancel flag, rather than replacing them; for example FLAG_NO_CLEAR keeps the
     * notification from being removed by clear-all. Posting again with the same id replaces the
     * earlier notification.
     */
    public void showNotification(int id, String title, String body, int smallIcon) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= 26) {
             notification = buildNotificationBuilder(title, body, smallIcon).build();
        } else {
             notification = buildCompatBuilder(title, body, smallIcon).build();
        }
        if (flags != null && flags.length > 0) {
            for (int i = 0; i < flags.length; i++) {
                notification.flags |= flags[i];
            }
        }
        getNotificationManager().notify(id, notification);
    }

    /**
     * Always uses NotificationCompat whatever the API level; on API 26 and above it still targets
     * the "default" channel.
     */
    public void showNotificationCompat(int id, String title, String body, int smallIcon) {
        Notification notification = buildCompatBuilder(title, body, smallIcon).build();

        if (flags != null && flags.length > 0) {
            for (int i = 0; i < flags.length; i++) {
                notification.flags |= flags[i];
            }
        }
        getNotificationManager().notify(id, notification);
    }

    public NotificationHelper setContentView(RemoteViews contentView) {
        this.contentView = contentView;
        return this;
    }

    public NotificationHelper setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public NotificationHelper setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    /**
     * Replaces any flags stored before; calling with no arguments stores an empty array, which
     * adds no flags.
     */
    public NotificationHelper setFlags(int... flags) {
        this.flags = flags;
        return this;
    }

    public NotificationHelper setOngoing2(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public NotificationHelper setOnlyAlertOnce2(boolean onlyAlertOnce) {
        this.onlyAlertOnce = onlyAlertOnce;
        return this;
    }

    public NotificationHelper setPriority2(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationHelper setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public NotificationHelper setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationHelper setVibrate(long[] vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /**
     * Zero means unset and leaves the builder's own timestamp in place.
     */
    public NotificationHelper setWhen(long when) {
        this.when = when;
        return this;
    }

}
