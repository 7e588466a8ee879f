/*
 * Turns message blocking on and off for a group through the EMClient group manager, relaying the
 * asynchronous result, progress and errors to an LKIMOperateInter. An empty group id is reported
 * at once as error code -1 without calling the group manager.
 */
package cc.vv.lkimcomponent.lkim.operate;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.lkimcomponent.lkim.inter.LKIMOperateInter;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class LKIMGroupOperate {
    private static LKIMGroupOperate mInstance;

    private LKIMGroupOperate() {
    }

    public static LKIMGroupOperate getInstance() {
        if (mInstance == null) {
            synchronized (LKIMGroupOperate.class) {
                if (mInstance == null) {
                    mInstance = new LKIMGroupOperate();
                }
            }
        }
        return mInstance;
    }

    /**
     * 屏蔽群消息
     */
    public void blockGroupMessage(@NonNull String groupId, @NonNull final LKIMOperateInter operateInter) {
        if (TextUtils.isEmpty(groupId)) {
            // With an empty id and no callback there is nothing to report to, so the method just
            // returns.
            if(operateInter==null){
                return;
            }
            operateInter.onError(-1, "无效groupId");
            return;
        }
        // The anonymous EMCallBack relays each of its three outcomes to operateInter unchanged,
        // with the error code, message, progress and status passed through as received.
        EMClient.getInstance().groupManager().asyncBlockGroupMessage(groupId, new EMCallBack() {
            @Override
            public void onSuccess() {
                operateInter.onSuccess();
            }

            @Override
            public void onError(int code, String error) {
                operateInter.onError(code, error);
            }

            @Override
            public void onProgress(int progress, String status) {
                operateInter.onProgress(progress, status);
            }
        });
    }

    /**
     * 解除群消息屏蔽
     */
    public void unBlockGroupMessage(@NonNull String groupId, @NonNull final LKIMOperateInter operateInter) {
        if (TextUtils.isEmpty(groupId)) {
            // operateInter is called here without a null check, so it must be non-null even when
            // the id is empty.
            operateInter.onError(-1, "无效groupId");
            return;
        }
        EMClient.getInstance().groupManager().asyncUnblockGroupMessage(groupId, new EMCallBack() {
            @Override
            public void onSuccess() {
                operateInter.onSuccess();
            }

            @Override
            public void onError(int code, String error) {
                operateInter.onError(code, error);
            }

            @Override
            public void onProgress(int progress, String status) {
                operateInter.onProgress(progress, status);
            }
        });
    }


}
