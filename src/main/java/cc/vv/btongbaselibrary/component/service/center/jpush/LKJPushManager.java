/*
 * Wraps the JPush API in a lazily created singleton covering start, stop and resume of the push
 * service, clearing notifications, and alias and tag operations. The tag and alias methods first
 * load one shared TagAliasBean with an action, values and an alias-or-tag flag. setAliasAndTags
 * then bumps a static sequence number, caches the bean under it and calls the JPush method chosen
 * by the flag and action. setAlias works differently: it calls the callback form of
 * JPushInterface.setAlias directly, and its tagCallBack posts a delayed message to the caller's
 * Handler when the result code is 6002.
 */
package cc.vv.btongbaselibrary.component.service.center.jpush;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class LKJPushManager {
    /**
     * Action codes read by setAliasAndTags. Which JPush call a code picks depends on
     * isAliasAction, so ACTION_SET, ACTION_DELETE and ACTION_GET serve both aliases and tags.
     */
    public static final int ACTION_ADD = 1;  //标签添加
    public static final int ACTION_SET = 2;  //别名设置或标签设置
    public static final int ACTION_DELETE = 3;  //标签删除或别名删除
    public static final int ACTION_CLEAN = 4;  //清空标签
    public static final int ACTION_GET = 5;//获取别名
    public static final int ACTION_CHECK = 6;//检测标签

    private static final String TAG = "JPUSH-LKJPushManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LKJPushManager mInstance;

    public static LKJPushManager getInstance() {
        if (mInstance == null) {
            synchronized (LKJPushManager.class) {
                if (mInstance == null) {
                    mInstance = new LKJPushManager();
                }
            }
        }
        return mInstance;
    }

    public void initJPush(Context context, boolean isDebug) {
        JPushInterface.setDebugMode(isDebug);
        JPushInterface.init(context);
    }

    public void stopJPuth(Context context) {
        JPushInterface.stopPush(context);
    }

    public void resumePush(Context context) {
        JPushInterface.resumePush(context);
    }

    public boolean isPushStopped(Context context) {
        return JPushInterface.isPushStopped(context);
    }


    public void setAlias(Context context, String alias, Handler handler) {
        // mTagAlias is updated here but is neither sent nor cached; the alias goes straight to the
        // callback form of setAlias, whose result reaches tagCallBack.
        setTagAliasBean(ACTION_SET, alias, null, true);
        JPushInterface.setAlias(context, alias, new tagCallBack(handler, alias));
    }

    public void deleteAlias(Context context) {
        setTagAliasBean(ACTION_DELETE, null, null, true);
        setAliasAndTags(context, mTagAlias);
    }

    public void getAlias(Context context) {
        setTagAliasBean(ACTION_GET, null, null, true);
        setAliasAndTags(context, mTagAlias);
    }


    public void setTags(Context context, Set<String> tags) {
        setTagAliasBean(ACTION_SET, null, tags, false);
        setAliasAndTags(context, mTagAlias);
    }

    public void addTags(Context context, Set<String> tags) {
        setTagAliasBean(ACTION_ADD, null, tags, false);
        setAliasAndTags(context, mTagAlias);
    }

    public void deleteTags(Context context, Set<String> tags) {
        setTagAliasBean(ACTION_DELETE, null, tags, false);
        setAliasAndTags(context, mTagAlias);
    }

    public void cleanTags(Context context) {
        setTagAliasBean(ACTION_CLEAN, null, null, false);
        setAliasAndTags(context, mTagAlias);
    }

    public void getAllTags(Context context) {
        setTagAliasBean(ACTION_GET, null, null, false);
        setAliasAndTags(context, mTagAlias);
    }

    /**
     * Incremented before each request, so the first request made by setAliasAndTags uses 2; it is
     * static and shared by every caller.
     */
    public static int sequence = 1;
    /**
     * The single bean that every alias and tag method rewrites before sending, so each call's
     * values replace the previous ones.
     */
    private TagAliasBean mTagAlias =new TagAliasBean();
    /**
     * Maps each request's sequence number to the bean sent with it; the entries added through the
     * instance methods all refer to mTagAlias.
     */
    private SparseArray<TagAliasBean> mTagAliasCache = new SparseArray<>();

    private void setTagAliasBean(int action, String alias, Set<String> tags, boolean isAliasAction) {
        mTagAlias.action = action;
        mTagAlias.alias = alias;
        mTagAlias.tags = tags;
        mTagAlias.isAliasAction = isAliasAction;
    }

    /**
     * Describes one alias or tag request; toString shows all four fields.
     */
    public static class TagAliasBean{
        int action;
        Set<String> tags;
        String alias;
        boolean isAliasAction;

        @Override
        public String toString() {
            return "TagAliasBean{" +
                    "action=" + action +
                    ", tags=" + tags +
                    ", alias='" + alias + '\'' +
                    ", isAliasAction=" + isAliasAction +
                    '}';
        }
    }

    public void clearAllNotification(Context context) {
        JPushInterface.clearAllNotifications(context);
    }

    public void put(int sequence, TagAliasBean tagAliasBean) {
        mTagAliasCache.put(sequence, tagAliasBean);
    }

    /**
     * A null bean returns before the sequence moves. An action not listed in the chosen branch,
     * such as ACTION_ADD with isAliasAction true, is still cached under a new sequence but calls
     * nothing.
     */
    public void setAliasAndTags(Context context, TagAliasBean tagAliasBean) {
        if (tagAliasBean == null) {
            return;
        }
        sequence++;
        put(sequence, tagAliasBean);
        if (tagAliasBean.isAliasAction) {
            switch (tagAliasBean.action) {
                case ACTION_GET:
                    JPushInterface.getAlias(context, sequence);
                    break;
                case ACTION_DELETE:
                    JPushInterface.deleteAlias(context, sequence);
                    break;
                case ACTION_SET:
                    JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
                    break;
            }
        } else {
            switch (tagAliasBean.action) {
                case ACTION_GET:
                    JPushInterface.getAllTags(context, sequence);
                    break;
                case ACTION_DELETE:
                    JPushInterface.deleteTags(context, sequence, tagAliasBean.tags);
                    break;
                case ACTION_SET:
                    JPushInterface.setTags(context, sequence, tagAliasBean.tags);
                    break;
                case ACTION_CLEAN:
                    JPushInterface.cleanTags(context, sequence);
                    break;
                case ACTION_ADD:
                    JPushInterface.addTags(context, sequence, tagAliasBean.tags);
                    break;

                case ACTION_CHECK:
                    // Only the first tag the set's iterator yields is checked, so tags must be
                    // non-null and hold at least one entry. No method here sets ACTION_CHECK, so
                    // callers build that bean themselves.
                    String tag = (String)tagAliasBean.tags.toArray()[0];
                    // 检查 tag 的绑定状态
                    JPushInterface.checkTagBindState(context, sequence, tag);
                    break;
            }
        }
    }

    private class tagCallBack implements TagAliasCallback {

        private String alias;
        private Handler handler;


        public tagCallBack(Handler handler, String alias) {
            this.handler = handler;
            this.alias = alias;
        }

        @Override
        public void gotResult(int code, String s, Set<String> set) {
            // Only code 6002 with a non-null handler does anything: it posts a message whose what
            // is 6002 and whose obj is the alias, delayed 1000 * 60 = 60000 ms, leaving any
            // response to the handler's owner. Code 0 and all other codes are ignored.
            switch (code) {
                case 0:
                    break;
                case 6002:
                    //发送60s后再设置别名
                    if (handler != null)
                        handler.sendMessageDelayed(handler.obtainMessage(6002, alias), 1000 * 60);
                    break;
                default:
                    break;
            }

        }

    };

}
