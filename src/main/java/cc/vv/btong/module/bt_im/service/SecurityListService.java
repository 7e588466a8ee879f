/*
 * Supplies content for the secure-channel list: a popup menu with one entry and the preview text
 * for a conversation's last message. A received message shows the private label. A sent message
 * gets a read or unread prefix, chosen from its readMembersCount attribute and shown partly in
 * grey. In every other case the preview is null, so callers must handle a null result.
 */
package cc.vv.btong.module.bt_im.service;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.ui.view.PopWListView;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMDirect;

import java.util.ArrayList;
import java.util.List;

/**
 * TODO 安全通道列表业务逻辑
 */

public class SecurityListService {
    private static SecurityListService mInstance;

    private SecurityListService() {

    }

    /**
     * Same double-checked locking as the other service: the lock is only taken while the instance
     * is null.
     */
    public static SecurityListService getInstance() {
        if (mInstance == null) {
            synchronized (SecurityListService.class) {
                if (mInstance == null) {
                    mInstance = new SecurityListService();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化PopW
     */
    public List<PopWListView.PopWListObj> initIMFPopW() {
        List<PopWListView.PopWListObj> mList = new ArrayList<>();
        // The single entry pairs an icon with id 0 and the label for creating a private single
        // chat.
        mList.add(new PopWListView.PopWListObj(R.mipmap.icon_im_tag_single, 0, LKStringUtil.getString(R.string.string_im_createPrivateSingle)));
        return mList;
    }

    /**
     * 判断流通信  显示内容
     */
    public SpannableString initShowPrivateText(LKIMConversation mConversation) {
        LKIMMessage mLKIMMessage = mConversation.getLastLKIMMessage();
        SpannableString mSS;
        // A missing last message, or one that reports isNull, yields null.
        if (mLKIMMessage != null && !mLKIMMessage.isNull()) {
            if (mLKIMMessage.getLKIMDirect() == LKIMDirect.RECEIVE) {
                //接收
                mSS = new SpannableString(LKStringUtil.getString(R.string.string_im_private));
            } else {
                // The empty default stands for an absent attribute, and that case also yields
                // null.
                String mReadCount = mLKIMMessage.getAttribute("readMembersCount", "");
                //发送的
                if (!TextUtils.isEmpty(mReadCount)) {
                    // Only the exact string "0" counts as unread; any other non-empty value, such
                    // as "3", takes the read branch.
                    if ("0".equals(mReadCount)) {
                        String mUnread = LKStringUtil.getString(R.string.string_im_private_unread);
                        mSS = new SpannableString(mUnread + LKStringUtil.getString(R.string.string_im_private));
                        // The grey colour is applied only inside the unread prefix, and the
                        // appended private label keeps the view's own colour.
                        mSS.setSpan(new ForegroundColorSpan(Color.parseColor("#848484")), 0, mUnread.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String mRead = LKStringUtil.getString(R.string.string_im_private_read);
                        mSS = new SpannableString(mRead + LKStringUtil.getString(R.string.string_im_private));
                        mSS.setSpan(new ForegroundColorSpan(Color.parseColor("#848484")), 0, mRead.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    mSS = null;
                }
            }
        } else {
            mSS = null;
        }
        return mSS;
    }

}
