/*
 * Turns incoming IM messages into system notifications, one per conversation. createIMInform skips
 * groups muted in the local do-not-disturb table, vibrates and plays a tone, and posts only when
 * the app is not in the foreground, using text chosen from the message's "messageType" attribute.
 * createInform gives each key a stable notification id and a running message count, both kept in
 * two maps. sendNotification builds the title and text through initMsgContent, sets a
 * high-importance channel on Android O and later, adds a launcher badge on some devices and posts.
 * reset cancels posted notifications and clears both maps, so counts restart at 1.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate.inform;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.DNDDao;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.DNDTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.util.LKAppUtil;
import cc.vv.btongbaselibrary.util.LKSystemHardUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * IM通知行为
 */

public class InformOperate {

    //单例
    private static InformOperate mInstance = null;

    /**
     * Application context read once when the class loads, and shared by all instance and static
     * helpers.
     */
    private static Context mContext = BTongBaseApplication.getApplication();

    /**
     * Shared system notification manager; getInstance builds a new instance whenever this is null.
     */
    private static NotificationManager mNotificationManager = null;
    /**
     * Recreated for every notification in sendNotification and only held here between calls.
     */
    private static Notification.Builder nBuilder = null;

    //单个用户通知ID
    private HashMap<String, Integer> mUserAndId = new HashMap<>();

    //单个用户通知条数
    private HashMap<String, Integer> mUserAndMsgNum = new HashMap<>();

    //通知渠道的ID
    private String CHANNEL_ID = "channel_id";
    //通知渠道的名字
    private String CHANNEL_NAME = "示例工作通知";
    //私有化
    private InformOperate() {

    }

    //双重检测锁
    public static InformOperate getInstance() {
        // A null manager also forces a new instance, which replaces both maps and drops any ids
        // and counts kept so far.
        if (null == mInstance || mNotificationManager == null) {
            synchronized (InformOperate.class) {
                if (null == mInstance || mNotificationManager == null) {
                    mInstance = new InformOperate();
                    mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                }
            }
        }
        return mInstance;
    }

    /**
     * 创建消息通知
     */
    @NonNull
    public synchronized void createIMInform(@NonNull LKIMMessage imMessage) {

        //群组设置了免打扰则不通知
        if (LKIMChatType.GroupChat == imMessage.getLKIMChatType()) {
            // For groups the muted check uses the group id, which is the receiving account. Single
            // chats are never muted here.
            DNDTable dndTable = DNDDao.getInstance().queryById(imMessage.getToAccount());
            if (dndTable != null) {
                return;
            }
        }

        //振动通知
        LKSystemHardUtil.getInstance().vibrateAndPlayTone(mContext, true, true);

        //在前台不发通知
        if (LKAppUtil.getInstance().isForeground(mContext)) {
            // Vibration and tone run before this check, so messages that arrive in the foreground
            // still buzz but post no notification.
            return;
        }

        //通知内容
        String msg = " ";
        // A missing "messageType" defaults to "1", plain text. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        switch (Integer.valueOf(imMessage.getAttribute("messageType", "1"))) {
            case 1:
            case 10:
                // Types 1 and 10 are cast to a text body and show the message text itself, so
                // their body must really be a text body.
                LKIMTxtBody emTxtBody = (LKIMTxtBody) imMessage.getLkIMBody();
                msg = emTxtBody.getMessage();
                break;
            // Other known types show a localized placeholder naming the media kind instead of the
            // content.
            case 2:
                msg = LKStringUtil.getString(R.string.string_imbody_voice);
                break;
            case 3:
                msg = LKStringUtil.getString(R.string.string_imbody_image);
                break;
            case 4:
                msg = LKStringUtil.getString(R.string.string_imbody_link);
                break;
            case 5:
                msg = LKStringUtil.getString(R.string.string_imbody_video);
                break;
            case 6:
                msg = LKStringUtil.getString(R.string.string_imbody_customface);
                break;
            case 7:
                msg = LKStringUtil.getString(R.string.string_imbody_location);
                break;
            case 8:
                msg = LKStringUtil.getString(R.string.string_imbody_card);
                break;
            case 9:
                msg = LKStringUtil.getString(R.string.string_imbody_file);
                break;
            case 11:
                msg = LKStringUtil.getString(R.string.string_imbody_merge);
                break;
            // Unknown types notify with a single space as the text.
            default:
                msg = " ";
                break;
        }

        //发送通知
        //群
        if (LKIMChatType.GroupChat == imMessage.getLKIMChatType()) {
            DNDTable dndTable = DNDDao.getInstance().queryById(imMessage.getToAccount());
            if (dndTable != null) {
                return;
            }
            //查询通讯录本地表
            AccountTable accountTable = AccountDao.getInstance().queryById(imMessage.getFromAccount());
            // The body reads "nick：text", using the contact's nick or, if the sender is not in the
            // local contact table, the raw sender account. For example, nick A and text hi give
            // "A：hi". The group id goes first as the key and the sender second, so initMsgContent
            // sees two ids and uses the group title.
            createInform(String.format(Locale.CHINESE, "%s：%s", accountTable != null ? accountTable.nick : imMessage.getFromAccount(), msg), 0, imMessage.getToAccount(), imMessage.getFromAccount());
        }
        //单聊
        else if (LKIMChatType.SingleChat == imMessage.getLKIMChatType()) {
            // Single chats pass only the sender id; the one-element array selects the contact's
            // nick as the title.
            createInform(msg, 0, imMessage.getFromAccount());
        }

        // Runs after posting and only logs when nothing is found. It also fills the cached
        // launcherClassName that the badge helpers read.
        String launcherClassName = getLauncherClassName(mContext);
        if (TextUtils.isEmpty(launcherClassName)) {
            Log.e("EMClient", "launcherClassName==null");
            return;
        }
    }

    /**
     * 创建Socket通知
     */
    public synchronized void createSecurityIMInform(@NonNull LKIMMessage imMessage) {
        //振动通知
        LKSystemHardUtil.getInstance().vibrateAndPlayTone(mContext, true, true);

        //在前台不发通知
        if (LKAppUtil.getInstance().isForeground(mContext)) {
            // In the background this goes on to post with informType 1, so the title is the app
            // name and the text a count of new messages. There is no muted check.
            return;
        }

        //发送通知
        //单聊
        createInform("", 1, imMessage.getFromAccount());
    }


    /**
     * 创建普通通知
     */
    private synchronized void createInform(String content, int informType, String... infoId) {

        // Without an id there is nothing to key the notification by, so nothing is posted.
        if (infoId == null || infoId.length == 0) {
            return;
        }

        //通知ID
        int notID = 10000;
        //查询是否有这条ID用户的推送
        if (mUserAndId.containsKey(infoId[0])) {
            //获取通知ID
            notID = mUserAndId.get(infoId[0]);
        }

        //没有ID
        else {
            //生成最大的通知ID
            for (String key : mUserAndId.keySet()) {
                // A new key gets one more than the largest id in use, starting from 10000: the
                // first key gets 10001, the next 10002. Only infoId[0] is the key, so all senders
                // in a group share one id.
                if (notID < mUserAndId.get(key)) {
                    //生成并覆盖
                    notID = mUserAndId.get(key);
                }
            }

            //ID累加
            notID = notID + 1;

            //全局保存ID和userId
            mUserAndId.put(infoId[0], notID);
        }

        //通知次数
        int MsgNum = 1;
        //查询是否有这条次数用户的推送
        if (mUserAndMsgNum.containsKey(infoId[0])) {
            // The count grows by one per call for the same key: three messages from one sender
            // give 1, 2, 3 until reset clears the map.
            MsgNum = MsgNum + mUserAndMsgNum.get(infoId[0]);
        }

        //全局保存Num和userId
        mUserAndMsgNum.put(infoId[0], MsgNum);

        //通知显示
        sendNotification(notID, content, informType, MsgNum, infoId);
    }

    /**
     * 发送通知
     *
     * @param notID
     * @param content
     */
    private void sendNotification(int notID, String content, int informType, int MsgNum, String... infoId) {

        try {
            // Routes to the main activity. NEW_TASK lets it start from a non-activity context, and
            // the second setFlags call replaces the first, adding CLEAR_TOP.
            Intent launchIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(mContext, "cc.vv.btong.module.bt_main.ui.BTongActivity");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            //初始化附属信息
            String[] msgContent = initMsgContent(content, informType, MsgNum, launchIntent, infoId);

            //创建通知
            nBuilder = new Notification.Builder(mContext)
                    .setSmallIcon(mContext.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                    .setAutoCancel(true);

            /*Android O适配通知渠道*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //创建通知渠道
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                // Creating a channel with an existing id is allowed, so this runs for every
                // notification on Android O and later.
                channel.setShowBadge(true);
                //创建此渠道
                mNotificationManager.createNotificationChannel(channel);
                //为构造的属性设置此渠道名称
                nBuilder.setChannelId(CHANNEL_ID);
            }

            // Using notID as the request code gives one PendingIntent per conversation;
            // FLAG_UPDATE_CURRENT replaces its extras with those of the latest intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notID, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Title and text come from initMsgContent, which also put the pushType extra on
            // launchIntent before it was wrapped above.
            nBuilder.setContentTitle(msgContent[0]);
            nBuilder.setContentText(msgContent[1]);
            nBuilder.setContentIntent(pendingIntent);

            Notification notification = nBuilder.build();//创建通知对象

            //添加角标
            addBadger(MsgNum, notification);

            //发送通知
            //每个会话使用同一个通知ID，通知更新为最新的消息。
            mNotificationManager.notify(notID, notification);

        } catch (Exception e) {
            // Any exception drops this notification, but createInform has already saved the id and
            // the incremented count.
            e.printStackTrace();
        }

    }


    /**
     * 添加角标
     *
     * @param number
     * @param notification
     */
    public void addBadger(int number, Notification notification) {
        // The badge number is this key's message count, not a total across conversations. Devices
        // matching the first manufacturer marker are skipped, two other markers get their own
        // badge helpers, and all remaining devices get no badge.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        //华为、vivo、oppo不设置角标
        if (!manufacturer.contains("huawei")) {
            if (manufacturer.contains("xiaomi")) {
                setXiaoMi(notification, number);
            } else if (manufacturer.contains("samsung")) {
                setSam(number);
            }
        }
    }

    /**
     * Cached after the first successful lookup. It stays null when no launcher activity in this
     * package is found, so the lookup repeats on the next call.
     */
    private static String launcherClassName; //启动入口类
    private static String getLauncherClassName(Context context) {
        if (!TextUtils.isEmpty(launcherClassName)) {
            return launcherClassName;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Queries every launcher activity on the device and keeps the first one whose package
        // matches this app.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : list) {
            if (context == null) {
                continue;
            }
            if (context.getPackageName().equalsIgnoreCase(resolveInfo.activityInfo.applicationInfo.packageName)) {
                launcherClassName = resolveInfo.activityInfo.name;
                break;
            }
        }
        return launcherClassName;
    }

    /**
     * OPPO手机角标
     */
    private static void  badgeOppo(Context context, int number) {
        // Passes the count through a launcher content provider call; any exception falls back to
        // the generic broadcast.
        try {
            Bundle extras = new Bundle();
            extras.putInt("app_badge_count", number);
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extras);
        } catch (Exception excep) {
            badgeDefault(context, number);
        }
    }

    /**
     * VIVO手机角标
     */
    private static void badgeVivo(Context context, int number) {
        // Broadcast-based badge carrying the package, launcher class and count; the class is null
        // if getLauncherClassName has not found one yet.
        Intent localIntent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        localIntent.putExtra("packageName", context.getPackageName());
        localIntent.putExtra("className", launcherClassName);
        localIntent.putExtra("notificationNum", number);
        context.sendBroadcast(localIntent);
    }

    /**
     * 三星 添加小红点
     *
     * @param count
     */
    private void setSam(int count) {
        // Looks up this package's row in the launcher badge provider. If found, its count is
        // updated by _id; otherwise a row with package, launcher class and count is inserted. Any
        // exception falls back to the broadcast, and the cursor is closed in every case.
        Uri localUri = Uri.parse("content://com.sec.badge/apps");
        Cursor localCursor = null;
        try {
            ContentResolver localContentResolver = mContext.getContentResolver();
            String pk = mContext.getPackageName();
            String[] projection = new String[1];
            projection[0] = "_id";
            String selection = "package" + "=?";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = pk;
            localCursor = localContentResolver.query(localUri, projection, selection, selectionArgs, null);
            if ((localCursor != null) && (localCursor.moveToFirst())) {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("badgeCount", count);
                localContentResolver.update(localUri, localContentValues, "_id" + "=?", new String[]{String.valueOf(localCursor.getInt(localCursor.getColumnIndex("_id")))});
            } else {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("package", mContext.getPackageName());
                localContentValues.put("class", launcherClassName);
                localContentValues.put("badgeCount", count);
                localContentResolver.insert(localUri, localContentValues);
            }
        } catch (Exception e) {
            badgeDefault(mContext, count);
        } finally {
            if (null != localCursor) {
                localCursor.close();
            }
        }
    }

    /**
     * 华为手机设置角标
     */
    private void setHuaWei(int count) {
        // Sends the package, launcher class and count through a content provider call; exceptions
        // are not caught here.
        Bundle bunlde = new Bundle();
        bunlde.putString("package", mContext.getPackageName());
        bunlde.putString("class", launcherClassName);
        bunlde.putInt("badgenumber", count);
        mContext.getContentResolver()
                .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bunlde);
    }
    /**
     * 小米手机角标
     *
     * @param mNotification
     * @param unreadMsgCount
     */
    private void setXiaoMi(Notification mNotification, int unreadMsgCount) {
        try {
            // Reflection reads a vendor-specific field on the built Notification and calls
            // setMessageCount on it. Where the field or method is absent the lookup throws and is
            // only logged. addBadger runs before notify, so the count is in place when the
            // notification posts.
            Object mExtraNotification = mNotification.getClass().getDeclaredField("extraNotification").get(mNotification);
            Method method = mExtraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(mExtraNotification, unreadMsgCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认设置
     */
    private static void badgeDefault(Context context, int number) {
        try {
            // Generic badge broadcast; any failure is ignored without logging.
            Intent localIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            localIntent.putExtra("badge_count", number);
            localIntent.putExtra("badge_count_package_name", context.getPackageName());
            localIntent.putExtra("badge_count_class_name", launcherClassName);
            context.sendBroadcast(localIntent);
        } catch (Exception ex) {
        }
    }
    /**
     * 初始化消息内容
     *
     * @param content
     * @param informType
     * @param launchIntent
     * @param infoId
     * @return
     */
    private String[] initMsgContent(String content, int informType, int msgNum, Intent launchIntent, String... infoId) {
        // Returns {title, content}. For informType 0 with more than one id the title is the group
        // nick, otherwise the contact's nick, and an empty name falls back to the app label. With
        // msgNum 3 and nick A it becomes "A (3条新消息)".
        String title = "";

        if (infoId != null) {
            switch (informType) {
                case 0:
                    String name = "";
                    //群
                    if (infoId.length > 1) {
                        GroupTable groupTable = GroupDao.getInstance().queryById(infoId[0]);
                        name = groupTable != null ? groupTable.groupNick : "";
                    }
                    //单聊
                    else {
                        AccountTable accountTable = AccountDao.getInstance().queryById(infoId[0]);
                        name = accountTable != null ? accountTable.nick : "";
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = (String) mContext.getPackageManager().getApplicationLabel(mContext.getApplicationInfo());
                    }
                    if (msgNum > 1) {
                        //发送的消息标题
                        title = String.format("%1$s (%2$d条新消息)", name, msgNum);
                    } else {
                        title = name;
                    }
                    launchIntent.putExtra("pushType", 0);
                    break;
                // Type 1 ignores the passed content and replaces it with a count line under the
                // app name as title.
                case 1:
                    title = LKStringUtil.getString(R.string.app_name);
                    content = String.format("你收到%1$d条新消息", msgNum);
                    launchIntent.putExtra("pushType", 0);
                    break;
                // Any other type leaves the title empty and blanks the content.
                default:
                    content = "";
                    break;
            }
        } else {
            content = "";
        }

        return new String[]{title, content};
    }

    /**
     * Cancels each tracked notification except id 1; ids assigned by createInform start at 10001.
     * Clearing the maps makes the next message start again at count 1 with newly assigned ids.
     */
    public void reset() {
        //取消已发出的通知
        if (mNotificationManager != null) {
            for (Map.Entry<String, Integer> entry : mUserAndId.entrySet()) {
                Integer id = entry.getValue();
                //跳过ID为1的通知
                if (id != 1) {
                    mNotificationManager.cancel(id);
                }
            }
        }

        //清空数据
        mUserAndId.clear();
        mUserAndMsgNum.clear();
    }

    /**
     * 判断是否处于后台
     *
     * @param context
     * @return
     */
    public static boolean isBackground(Context context) {
        // On Lollipop and later, the name of a foreground-importance process whose processState
        // field reads 2 is taken. The app counts as background when that name differs from its
        // package name or no such process is found.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            String packageName = null;
            Field processStateField = null;
            try {
                processStateField = ActivityManager.RunningAppProcessInfo.class.getField("processState");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    try {
                        // If the field lookup failed, processStateField is null and getInt throws;
                        // this is caught and logged, leaving packageName null.
                        int state = processStateField.getInt(appProcess);
                        if (state == 2) {
                            packageName = appProcess.processName;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return !context.getPackageName().equals(packageName);
        } else {
            // Before Lollipop, the package of the top activity in the most recent task decides.
            ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
            return !context.getPackageName().equals(componentName.getPackageName());
        }
    }
}
