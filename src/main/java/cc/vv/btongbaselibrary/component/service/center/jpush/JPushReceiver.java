/*
 * Handles JPush broadcasts for three actions, reading the JSON in the cn.jpush.android.EXTRA extra
 * with Gson into a JPushMessageObj. For a received notification or custom message of type "1", the
 * inner pushContent JSON is parsed into a PushContentObj. Its text is then stored through IMInsert
 * under a company conversation id, and the company's account row is created or updated. A received
 * notification of type "2" instead sends two app broadcasts. When the user opens a notification,
 * the main activity is started through the router with a pushType extra and the original extras,
 * then a refresh broadcast goes out.
 */
package cc.vv.btongbaselibrary.component.service.center.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMInsert;
import cc.vv.btongbaselibrary.component.service.center.jpush.bean.JPushMessageObj;
import cc.vv.btongbaselibrary.component.service.center.jpush.bean.PushContentObj;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;

import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 *
 * 注意：此广播会接受所有基于jpush的广播请注意过滤
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception in parsing or handling, for example from a null bundle or a missing extra,
        // ends handling of this broadcast with nothing further done.
        try {
            Bundle bundle = intent.getExtras();

            if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())){
                String extraJson = bundle.getString("cn.jpush.android.EXTRA");
                JPushMessageObj jPushMessage = new Gson().fromJson(extraJson,JPushMessageObj.class);

                // For a received notification, types other than "1" and "2" are ignored.
                if (jPushMessage.type != null) {
                    if ("1".equals(jPushMessage.type)){
                        // 正常消息
                        PushContentObj obj = new Gson().fromJson(jPushMessage.pushContent, PushContentObj.class);
                        //插入数据表
                        savePushMsg(jPushMessage, obj);
                        // 创建会话和会话列表
                        createUpdateAccountTable(jPushMessage, obj);
                    } else if ("2".equals(jPushMessage.type)){
                        // Type "2" puts the message's bizId under INTENT_DANG_MESSAGE_ID, then
                        // sends a separate DANG_RECOVERY_TO_REFRESH broadcast; neither step
                        // touches the database.
                        Intent dangIdIntent = new Intent("BROADCAST_PUSH_DANG_RECEIVE");
                        dangIdIntent.putExtra("INTENT_DANG_MESSAGE_ID",jPushMessage.bizId);
                        context.sendBroadcast(dangIdIntent);

                        // 广播通知进行更新
                        Intent refreshIntent = new Intent("DANG_RECOVERY_TO_REFRESH");
                        context.sendBroadcast(refreshIntent);
                    }
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())){
                // 处理点击后的操作
                if (bundle != null) {
                    String extraJson = bundle.getString("cn.jpush.android.EXTRA");
                    JPushMessageObj jPushMessage = new Gson().fromJson(extraJson,JPushMessageObj.class);
                    Intent openIntent = RouterTransferCenterUtil.getInstance().getRouterIntent(
                            context, "cc.vv.btong.module.bt_main.ui.BTongActivity");
                    // pushType becomes 10 for type "1" and 1 for type "2"; any other type leaves
                    // the extra unset.
                    if ("1".equals(jPushMessage.type)) {
                        openIntent.putExtra("pushType", 10);
                    }
                    if ("2".equals(jPushMessage.type)) {
                        openIntent.putExtra("pushType", 1);
                    }
                    // Copies every JPush extra, including cn.jpush.android.EXTRA, so the started
                    // activity can also read the raw payload.
                    openIntent.putExtras(bundle);
                    // NEW_TASK is needed because a receiver's context is not an activity;
                    // CLEAR_TOP reuses an existing BTongActivity in the task by clearing the
                    // activities above it.
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(openIntent);
                    // 广播通知进行更新
                    Intent refreshIntent = new Intent("DANG_RECOVERY_TO_REFRESH");
                    context.sendBroadcast(refreshIntent);
                }
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())){
                String extraJson = bundle.getString("cn.jpush.android.EXTRA");
                JPushMessageObj jPushMessage = new Gson().fromJson(extraJson,JPushMessageObj.class);
                // Custom messages act only on type "1", through the same save-then-account steps
                // as a received notification.
                if (jPushMessage.type != null && "1".equals(jPushMessage.type)){
                    // 正常消息
                    PushContentObj obj = new Gson().fromJson(jPushMessage.pushContent, PushContentObj.class);
                    //插入数据表
                    savePushMsg(jPushMessage, obj);
                    // 创建会话和会话列表
                    createUpdateAccountTable(jPushMessage, obj);
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * 保存推送过来的消息
     */
    private void savePushMsg(JPushMessageObj jPushMessage, PushContentObj obj) {
        // The company id prefixed with "0000" is the conversation id (companyId "42" gives
        // "000042"); createUpdateAccountTable builds the same id, so the stored message and the
        // account row match.
        String conversationId = "0000" + jPushMessage.companyId;
        String content = obj.msg;
        IMInsert.getInstance().receiveSingleTxt(conversationId, content, 1);
    }

    /**
     * 创建或更新推送企业的账号信息
     */
    private void createUpdateAccountTable(JPushMessageObj jPushMessage, PushContentObj obj) {
        // The account name is the company name after a fixed prefix; the logo comes from the inner
        // pushContent, not from JPushMessageObj.logo.
        AccountTable table
                = new AccountTable(
                "0000" + jPushMessage.companyId, "企业：" + jPushMessage.companyName, obj.logo);
        AccountDao.getInstance().createOrUpdate(table);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each entry becomes its own line starting with a newline, and its value is read with the
        // getter that matches the key's known type.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent EXTRA adds nothing.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }

                // Each top-level JSON key becomes its own line; if the EXTRA is not valid JSON, it
                // adds nothing and the loop goes on.
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
