/*
 * Edits locally stored chat records: inserting, deleting, updating and marking messages read,
 * clearing a conversation, and reading or writing per-conversation key-value attributes. Most
 * methods check their ids with TextUtils.isEmpty and return quietly when one is empty, then pass
 * the underlying EMMessage or ids to the HXRcordOperate singleton. Conversation attributes are
 * kept as one JSON object in the conversation's ext field, parsed into a string map and written
 * back whole on every change.
 */
package cc.vv.lkimcomponent.lkim.operate;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkimcomponent.lib.operate.HXRcordOperate;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMConversation;

import java.util.HashMap;

/**
 * IM对记录操作类
 */

public class LKIMEdit {
    private static LKIMEdit mInstance;
    private LKIMEdit() {
    }
    /**
     * Lazily creates the one shared instance; the class lock is taken only while mInstance is
     * still null.
     */
    public static LKIMEdit getInstance() {
        if (mInstance == null) {
            synchronized (LKIMEdit.class) {
                if (mInstance == null) {
                    mInstance = new LKIMEdit();
                }
            }
        }
        return mInstance;
    }


    /**
     *  插入消息到本地
     * @param to 会话id(异常显示关闭返回)
     * @param mLKIMMessage 消息实例(异常显示关闭返回)
     */
    public void insert(@NonNull String to, @NonNull LKIMMessage mLKIMMessage){
        if (TextUtils.isEmpty(to)) {
            return;
        }
        // A message without an underlying EMMessage is skipped, so nothing is inserted and no
        // error is reported.
        if(mLKIMMessage.getEMMessage()!=null){
            HXRcordOperate.getInstance().insert(to, mLKIMMessage.getEMMessage());
        }
    }

    /**
     *  插入消息到本地
     * @param to 会话id(异常显示关闭返回)
     * @param mLKIMMessage 消息实例(异常显示关闭返回)
     * @param others 消息扩展字段
     */
    public void insert(@NonNull String to, @NonNull LKIMMessage mLKIMMessage, @NonNull HashMap<String,String> others){
        if (TextUtils.isEmpty(to)) {
            return;
        }
        if(mLKIMMessage.getEMMessage()!=null){
            // The extension map is turned into one JSON string before it is stored alongside the
            // message.
            String json= LKJsonUtil.parseObjTJson(others);
            HXRcordOperate.getInstance().insert(to, mLKIMMessage.getEMMessage(), json);
        }
    }

    /**
     * 删除当前会话
     * @param to 会话id（异常此操作无效）
     */
    public void delete(@NonNull String to){
        if (TextUtils.isEmpty(to)) {
            return;
        }
        HXRcordOperate.getInstance().delete(to);
    }

    /**
     * 删除当前会话的某条消息
     * @param to 会话id（异常此操作无效）
     * @param messageId 消息id（异常此操作无效）
     */
    public void delete(@NonNull String to,@NonNull String messageId){
        if (TextUtils.isEmpty(to)||TextUtils.isEmpty(messageId)) {
            return;
        }
        HXRcordOperate.getInstance().delete(to, messageId);
    }

    /**
     * 清空当前会话的聊天记录
     * @param to 会话id（异常此操作无效）
     */
    public void clearAllMessage(@NonNull String to){
        // An empty or unknown id yields no conversation from LKIMGet, so in that case the call
        // does nothing.
        LKIMConversation mLKIMConversation=LKIMGet.getInstance().getConversation(to);
        if (mLKIMConversation != null) {
            mLKIMConversation.clearAllMessage();
        }
    }

    /***
     * 更新本地数据库中的消息体
     * @param conversationId 会话id（异常此操作无效）
     * @param mLKIMMessage LKIMMessage实例（异常此操作无效）
     * @return true:成功,false:失败
     */
    public boolean update(@NonNull String conversationId,@NonNull LKIMMessage mLKIMMessage){
        //默认false
        boolean isSuc=false;
        // Returns false without touching storage when the id is empty or the message has no
        // EMMessage; otherwise it returns whatever the record layer reports.
        if (TextUtils.isEmpty(conversationId)) {
            return isSuc;
        }
        if(mLKIMMessage.getEMMessage()!=null){
            isSuc=HXRcordOperate.getInstance().update(conversationId, mLKIMMessage.getEMMessage());
        }
        return isSuc;
    }

    /**
     * 设置消息已读
     * @param to 会话id（异常此操作无效）
     * @param messageId 消息id（异常此操作无效）
     */
    public void setRead(@NonNull String to,@NonNull String messageId){
        if (TextUtils.isEmpty(to)||TextUtils.isEmpty(messageId)) {
            return;
        }
        HXRcordOperate.getInstance().setRead(to, messageId);
    }
    /**
     * 回执消息已读已读(1v1单聊)
     * @param to 会话id（异常此操作无效）
     * @param messageId 消息id（异常此操作无效）
     */
    public void ackRead(@NonNull String to,@NonNull String messageId){
        if (TextUtils.isEmpty(to)||TextUtils.isEmpty(messageId)) {
            return;
        }
        HXRcordOperate.getInstance().ackRead(to, messageId);
    }
    /**
     * 设置单聊消息全部已读
     * @param to 会话id（异常此操作无效）
     */
    public void setAllRead(@NonNull String to){
        if (TextUtils.isEmpty(to)) {
            return;
        }
        HXRcordOperate.getInstance().setAllRead(to);
    }
    /**
     * 设置会话扩展字段
     * @param conversationId  会话id（异常此操作无效）
     * @param key  扩展字段key（异常此操作无效）
     * @param defout  扩展字段值
     */
    public void setConversationAttribute(@NonNull String conversationId, @NonNull String key, @NonNull String defout){
        if(TextUtils.isEmpty(conversationId)||TextUtils.isEmpty(key)){
            return;
        }
        EMConversation emConversation=HXRcordOperate.getInstance().getConversation(conversationId);
        if(emConversation!=null){
            // When the ext field is empty, or parsing gives null, a fresh map is used, so the key
            // is still stored.
            HashMap<String,String> extMaps=null;
            String exstFiled=emConversation.getExtField();
            if(!TextUtils.isEmpty(exstFiled)){
                TypeToken typeToken=new TypeToken<HashMap<String,String>>(){};
                extMaps = LKJsonUtil.parseJsonToMap(exstFiled,typeToken.getType());
            }
            if(extMaps==null){
                extMaps=new HashMap<>();
            }
            // Overwrites any earlier value for key and keeps the other keys; example: ext
            // {"a":"1"} with key "b" and value "2" is written back holding both a and b.
            extMaps.put(key,defout);
            emConversation.setExtField(LKJsonUtil.parseObjTJson(extMaps));
        }
    }
    /**
     * 获取会话扩展字段
     * @param conversationId  会话id（异常此操作无效）
     * @param key  扩展字段key（异常此操作无效）
     * @param defout  默认值（解析对应key值无值情况）
     * @return @NonNull
     */
    @NonNull
    public String getConversationAttribute(@NonNull String conversationId, @NonNull String key, @NonNull String defout){
        // Falls back to defout when the key is empty, the conversation is missing, the ext field
        // is empty or parses to null, or the stored value is empty; example: with ext {"a":"1"},
        // key "b" and default "x", the result is "x".
        String value=defout;
        if(TextUtils.isEmpty(key)){
            return defout;
        }
        EMConversation emConversation=HXRcordOperate.getInstance().getConversation(conversationId);
        if(emConversation!=null){
            HashMap<String,String> extMaps=null;

            String exstFiled=emConversation.getExtField();
            if(!TextUtils.isEmpty(exstFiled)){
                TypeToken typeToken=new TypeToken<HashMap<String,String>>(){};
                extMaps = LKJsonUtil.parseJsonToMap(exstFiled,typeToken.getType());
            }
            if(extMaps!=null){
                value=extMaps.get(key);
                if(TextUtils.isEmpty(value)){
                    value=defout;
                }
            }
        }
        return value;
    }




}
