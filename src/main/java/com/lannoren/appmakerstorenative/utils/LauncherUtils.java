/*
 * Builds intents that open the app or a URL, and posts notifications. On Android O and later,
 * createNotificationChannels must run before any notification is posted, because the builders
 * refer to channels by id. generateNotification picks the notification id and posts the builder
 * from getNotificationWithView, which uses the normal or the muted channel depending on the silent
 * flag.
 */
package com.lannoren.appmakerstorenative.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lannoren.appmakerstorenative.BuildConfig;
import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.gcm.Prefs;

public class LauncherUtils {
    /**
     * The suffix is appended to the application id with no separator.
     */
    public static final String AMS_NOTIFICATION_CHANNEL = BuildConfig.APPLICATION_ID + "notification_channel";
    public static final String AMS_MUTED_NOTIFICATION_CHANNEL = BuildConfig.APPLICATION_ID + "muted_notification_channel";
    public static final String GADGETS_UPDATE_CHANNEL = BuildConfig.APPLICATION_ID + "gadgets_update_channel";

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // If MainActivity is already on top, it is reused and receives the intent instead of a new
        // instance being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static Intent getLaunchIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URL is parsed as given; the system opens whichever app handles its scheme.
        intent.setData(Uri.parse(url));
        return intent;
    }

    public static void createNotificationChannels(Context context) {
        // Channels exist only from O on, so older versions skip this. Calling it again with the
        // same ids keeps the existing channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // channel for notifications
            NotificationChannel channel = new NotificationChannel(AMS_NOTIFICATION_CHANNEL,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            // channel for background notifications
            channel = new NotificationChannel(AMS_MUTED_NOTIFICATION_CHANNEL,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            // Both low-importance channels turn off vibration, so background and gadget-update
            // notifications stay quiet.
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
            // channel for updating gadgets
            channel = new NotificationChannel(GADGETS_UPDATE_CHANNEL,
                    context.getString(R.string.notification_updating_gadgets),
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Public shortcut for a non-silent notification with the launcher icon.
     */
    public static NotificationCompat.Builder getNotificationWithView(Context context, String msg, String title, PendingIntent pIntent) {
        return getNotificationWithView(context, msg, title, pIntent, 0, false);
    }

    protected static NotificationCompat.Builder getNotificationWithView(Context context, String msg, String title, PendingIntent pIntent, int icon, boolean silent) {
        Log.i("LOG", "notification");
        // An icon of 0 means the launcher icon is used.
        int iconNotification = (icon == 0) ? R.mipmap.ic_launcher : icon;
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A silent notification posts to the muted channel. On O and above the channel's sound
        // settings apply; setSound only matters before O.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, silent ? AMS_MUTED_NOTIFICATION_CHANNEL : AMS_NOTIFICATION_CHANNEL);
        mBuilder.setTicker(title);
        mBuilder.setContentText(msg);
        mBuilder.setContentTitle(title);
        mBuilder.setSmallIcon(iconNotification);
        if (!silent) mBuilder.setSound(alarmSound);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pIntent);

        return mBuilder;
    }

    /**
     * A notificationId of -1 uses the id stored under "notificationID" (default 0). That value is
     * not incremented here, so repeated calls replace the same notification.
     */
    public static void generateNotification(Context context, String msg, String title, PendingIntent pendingIntent, boolean silent, int notificationId) {
        int id;
        if (notificationId == -1) {
            SharedPreferences pref = Prefs.get(context);
            id = pref.getInt("notificationID", 0);
        } else
            id = notificationId;

        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting a notification with an id that is already showing replaces that notification.
        nManager.notify(id, getNotificationWithView(context, msg, title, pendingIntent, 0, silent).build());
    }

    /**
     * Opens a private preferences file named "notification_prefs".
     */
    protected static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE);
    }
}
