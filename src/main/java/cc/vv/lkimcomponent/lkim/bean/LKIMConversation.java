package cc.vv.lkimcomponent.lkim.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.HashMap;

/**
 * <p>
 * 功能:代理EMConversation（环信）
 * <p>
 * Reads go to the wrapped conversation each time, so a wrapper always shows its current state.
 * Attributes are kept as a JSON map in the conversation's extension field, the same place
 * LKIMEdit.setConversationAttribute writes to.
 */
public class LKIMConversation {

    private final EMConversation mEMConversation;

    public LKIMConversation(@NonNull EMConversation mEMConversation) {
        this.mEMConversation = mEMConversation;
    }

    /**
     * @return 会话id（单聊为对方账号，群聊为群id）
     */
    public String getConversationId() {
        return mEMConversation.conversationId();
    }

    /**
     * @return GroupChat for a group conversation, SingleChat for every other one
     */
    public LKIMChatType getLKIMChatType() {
        return EMConversation.EMConversationType.GroupChat == mEMConversation.getType() ? LKIMChatType.GroupChat : LKIMChatType.SingleChat;
    }

    /**
     * @return 最后一条消息, null when the conversation has none (for example only a draft)
     */
    public LKIMMessage getLastLKIMMessage() {
        EMMessage lastMessage = mEMConversation.getLastMessage();
        return lastMessage == null ? null : new LKIMMessage(lastMessage);
    }

    /**
     * @return 会话时间：最后一条消息的时间，没有消息时为0
     */
    public long getTime() {
        EMMessage lastMessage = mEMConversation.getLastMessage();
        return lastMessage == null ? 0 : lastMessage.getMsgTime();
    }

    /**
     * @return 未读消息数
     */
    public int getUnRreadMsgCount() {
        return mEMConversation.getUnreadMsgCount();
    }

    /**
     * 清空会话的聊天记录，会话及扩展字段保留
     */
    public void clearAllMessage() {
        mEMConversation.clearAllMessages();
    }

    /**
     * 设置会话扩展字段; other keys already stored are kept. An empty key is ignored.
     *
     * @param key   扩展字段key
     * @param value 扩展字段值
     */
    public void setAttribute(@NonNull String key, @NonNull String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (mEMConversation) {
            HashMap<String, String> extMaps = readExt();
            if (extMaps == null) {
                extMaps = new HashMap<>();
            }
            extMaps.put(key, value);
            mEMConversation.setExtField(LKJsonUtil.parseObjTJson(extMaps));
        }
    }

    /**
     * 获取会话扩展字段
     *
     * @param key    扩展字段key
     * @param defout 默认值, returned when the key is empty, missing or holds an empty value
     */
    @NonNull
    public String getAttribute(@NonNull String key, @NonNull String defout) {
        if (TextUtils.isEmpty(key)) {
            return defout;
        }
        HashMap<String, String> extMaps = readExt();
        String value = extMaps == null ? null : extMaps.get(key);
        return TextUtils.isEmpty(value) ? defout : value;
    }

    private HashMap<String, String> readExt() {
        String extField = mEMConversation.getExtField();
        if (TextUtils.isEmpty(extField)) {
            return null;
        }
        TypeToken typeToken = new TypeToken<HashMap<String, String>>() {
        };
        return LKJsonUtil.parseJsonToMap(extField, typeToken.getType());
    }

    @Override
    public String toString() {
        return "LKIMConversation{" +
                "conversationId='" + getConversationId() + '\'' +
                ", chatType=" + getLKIMChatType() +
                ", unread=" + getUnRreadMsgCount() +
                ", time=" + getTime() +
                ", ext='" + mEMConversation.getExtField() + '\'' +
                '}';
    }
}
