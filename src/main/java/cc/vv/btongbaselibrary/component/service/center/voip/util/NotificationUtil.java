/*
 * Builds the ongoing notification shown while a voice or video call is in progress. A single
 * lazily created instance keeps the application context and the system NotificationManager in
 * static fields, so callers get it through getInstance(context) before calling
 * getCallingNotification. That method registers a high-importance channel on Android O and above,
 * picks the text from the call type, and wraps the caller's intent so tapping the notification
 * opens it.
 */
package cc.vv.btongbaselibrary.component.service.center.voip.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cc.vv.btongbaselibrary.R;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.log.LogOperate;

public class NotificationUtil {
    private static NotificationUtil mInstance;
    private static NotificationManager mNotificationManager;
    private static Context mContext;

    private String CHANNEL_ID = "cc.vv.btong.module_voip";
    private String CHANNEL_NAME = LKStringUtil.getString(R.string.app_name);

    private NotificationUtil(Context context) {
        mContext = context;
    }

    /**
     * 使用双检查机制对此单例模式进行优化
     *
     * @param context context
     * @return NotificationUtil
     */
    public static NotificationUtil getInstance(Context context) {
        // A new instance is built whenever either the instance or the manager is missing; the
        // repeated check inside the lock keeps two racing threads from both building one.
        if (mInstance == null || mNotificationManager == null) {
            synchronized (NotificationUtil.class) {
                if (mInstance == null || mNotificationManager == null) {
                    // Only the application context is stored, so the static field never keeps an
                    // activity alive.
                    mInstance = new NotificationUtil(context.getApplicationContext());
                    mNotificationManager = (NotificationManager) context.
                            getSystemService(Context.NOTIFICATION_SERVICE);
                }
            }
        }
        return mInstance;
    }

    /**
     * 通话中通道
     */
    public Notification getCallingNotification(int type, Intent intent, String showName) {
        try {
            // Fetches the manager again if it is null before it is used for the channel.
            getInstance(mContext).checkNotification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This runs on every call with the same id; Android treats creating a channel that
                // already exists as a no-op apart from name and description updates.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.parseColor("#E95407"));
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(channel);
            }
            String title = showName;
            // This generic text stays for any type other than 0 to 3.
            String textStr = LKStringUtil.getString(R.string.str_voip_calling_notify);
            // 0: 语音, 1: 视频, 2: 群语音, 3: 群视频
            if (type == 0) {
                textStr = LKStringUtil.getString(R.string.str_voip_calling_notify_voice);
            } else if (type == 1) {
                textStr = LKStringUtil.getString(R.string.str_voip_calling_notify_video);
            } else if (type == 2) {
                textStr = LKStringUtil.getString(R.string.str_voip_calling_notify_voice_group);
            } else if (type == 3) {
                textStr = LKStringUtil.getString(R.string.str_voip_calling_notify_video_group);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.mipmap.icon_botong_logo)
                    .setChannelId(CHANNEL_ID)
                    .setWhen(System.currentTimeMillis());
            // PendingIntent 的几个 FLAG 参数:
            // FLAG_UPDATE_CURRENT     -> 如果已经存在了当前这个 PendingIntent，那么就更新这个 Intent 的 Extras 数据为新的
            // FLAG_CANCEL_CURRENT     -> 如果已经存在了当前这个 PendingIntent，那么就取消这个 PendingIntent，重新生成新的
            // FLAG_ONE_SHOT           -> 数据只会使用一次，如果已经存在了当前这个 PendingIntent，那么这个 Intent 只会发送一次。
            // FLAG_NO_CREATE          -> 如果这个 PendingIntent 当前不存在，那么不会自动创建，而是直接返回 null 值
            // FLAG_IMMUTABLE          -> 表示当前这个 PendingIntent 是不可变的，因此对这个 PendingIntent 的修改都会失败
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(title);
            builder.setContentText(textStr);
            builder.setContentIntent(pendingIntent);
            // An ongoing notification cannot be swiped away by the user while the call lasts.
            builder.setOngoing(true);
            return builder.build();
        } catch (Exception e) {
            // Any failure is only logged, so the method then returns null and callers must handle
            // a null notification.
            LogOperate.e(e.getMessage(), e);
        }
        return null;
    }

    /**
     * The manager is looked up from the stored context only when it is still null.
     */
    private void checkNotification() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.
                    getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }
}
