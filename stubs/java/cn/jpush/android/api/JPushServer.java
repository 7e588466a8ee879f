// Stand-in for the JPush push server and the SDK's delivery to the app (outside service not
// available here): a push is addressed to an alias, as the app's backend addresses it; it reaches
// this device when the alias is the one JPushInterface.setAlias registered here and push is not
// stopped. The SDK then tells the app as JPush does, by the broadcasts the app's receiver declares
// (category: the app's package): NOTIFICATION_RECEIVED with a notification shown whose tap
// broadcasts NOTIFICATION_OPENED, or MESSAGE_RECEIVED for a custom message.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Sends pushes to the device as the push server would.
 */
public final class JPushServer {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    private static final String CHANNEL = "jpush";
    private static int sNextId = 1;

    private JPushServer() {
    }

    /**
     * A notification push (title, alert text, extras as JSON) to the alias. On delivery the
     * notification is shown and NOTIFICATION_RECEIVED sent; answers the notification id, or -1 when
     * the device does not get it.
     */
    public static int pushNotification(Context context, String alias, String title, String alert, String extrasJson) {
        if (!reaches(context, alias)) {
            return -1;
        }
        Context app = context.getApplicationContext();
        int id = sNextId++;
        Bundle extras = new Bundle();
        extras.putString(EXTRA_TITLE, title);
        extras.putString(EXTRA_ALERT, alert);
        extras.putString(EXTRA_EXTRA, extrasJson);
        extras.putInt(EXTRA_NOTIFICATION_ID, id);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(app, CHANNEL);
        } else {
            builder = new Notification.Builder(app);
        }
        int icon = app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        PendingIntent open = PendingIntent.getBroadcast(app, id, toApp(app, ACTION_NOTIFICATION_OPENED, extras),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(alert)
                .setAutoCancel(true)
                .setContentIntent(open)
                .setExtras(extras);
        nm.notify(id, builder.build());
        app.sendBroadcast(toApp(app, ACTION_NOTIFICATION_RECEIVED, extras));
        return id;
    }

    /**
     * A custom message (no notification) to the alias: MESSAGE_RECEIVED on delivery. Answers
     * whether the device got it.
     */
    public static boolean pushMessage(Context context, String alias, String message, String extrasJson) {
        if (!reaches(context, alias)) {
            return false;
        }
        Context app = context.getApplicationContext();
        Bundle extras = new Bundle();
        extras.putString(EXTRA_MESSAGE, message);
        extras.putString(EXTRA_EXTRA, extrasJson);
        app.sendBroadcast(toApp(app, ACTION_MESSAGE_RECEIVED, extras));
        return true;
    }

    /**
     * Whether this device holds the alias with push on.
     */
    private static boolean reaches(Context context, String alias) {
        String registered = JPushInterface.registeredAlias(context);
        return !TextUtils.isEmpty(alias) && alias.equals(registered) && !JPushInterface.isPushStopped(context);
    }

    private static Intent toApp(Context app, String action, Bundle extras) {
        return new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtras(extras);
    }
}
