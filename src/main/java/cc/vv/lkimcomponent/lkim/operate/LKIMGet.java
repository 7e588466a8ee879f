/*
 * Reads conversations and messages from local chat records and wraps each EMConversation or
 * EMMessage in an LKIMConversation or LKIMMessage. Single-item lookups return the wrapper
 * directly, and return null when an id is empty or the record layer finds nothing. List lookups
 * build a new list and hand it to the callback before returning: conversation lists always go to
 * success, possibly empty, while paged message lookups call faile when nothing comes back.
 */
package cc.vv.lkimcomponent.lkim.operate;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.lkimcomponent.lib.operate.HXRcordOperate;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.inter.LKIMConversationInter;
import cc.vv.lkimcomponent.lkim.inter.LKIMMessageInter;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LKIMGet {
    private static LKIMGet mInstance;
    private LKIMGet() {
    }
    /**
     * Lazily creates the one shared instance; the class lock is taken only while mInstance is
     * still null.
     */
    public static LKIMGet getInstance() {
        if (mInstance == null) {
            synchronized (LKIMGet.class) {
                if (mInstance == null) {
                    mInstance = new LKIMGet();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取会话
     * @param conversationId 会话id(异常会话Id返回null)
     * @return LKIMConversation @Nullable
     */
    public LKIMConversation getConversation(@NonNull String conversationId){
        LKIMConversation mLKIMConversation=null;
        if (TextUtils.isEmpty(conversationId)) {
            return mLKIMConversation;
        }
        EMConversation mEMConversation= HXRcordOperate.getInstance().
                getConversation(conversationId);
        if (mEMConversation != null) {
            mLKIMConversation=new LKIMConversation(mEMConversation);
        }
        return mLKIMConversation;
    }
    /**
     * 根据会话类型获取会话
     * @param conversationId 会话id （异常会话Id返回null）
     * @param type 聊天类型
     * @return LKIMConversation @Nullable
     */
    public LKIMConversation getConversation(@NonNull String conversationId, @NonNull LKIMChatType type){
        LKIMConversation mLKIMConversation=null;
        if (TextUtils.isEmpty(conversationId)) {
            return mLKIMConversation;
        }
        EMConversation.EMConversationType emConversationType=null;
        // Any type other than GroupChat, including null, maps to the one-to-one Chat type.
        if(LKIMChatType.GroupChat==type){
            emConversationType=EMConversation.EMConversationType.GroupChat;
        }else{
            emConversationType=EMConversation.EMConversationType.Chat;
        }
        EMConversation mEMConversation= HXRcordOperate.getInstance().
                getConversation(conversationId,emConversationType);
        if (mEMConversation != null) {
            mLKIMConversation=new LKIMConversation(mEMConversation);
        }
        return mLKIMConversation;
    }

    /**
     * 获取会话根据LKIMChatType
     * @param type 聊天类型
     * @param mLKIMConversationInter 会话列表回调
     */
    public void getConversation(@NonNull LKIMChatType type, @NonNull LKIMConversationInter mLKIMConversationInter){
        List<LKIMConversation> mLKIMConversations=new ArrayList<>();
        EMConversation.EMConversationType emConversationType=null;
        if(LKIMChatType.GroupChat==type){
            emConversationType=EMConversation.EMConversationType.GroupChat;
        }else{
            emConversationType=EMConversation.EMConversationType.Chat;
        }
        //获取符合type会话类型的会话
        List<EMConversation> mEMConversations=HXRcordOperate.getInstance().getConversation(emConversationType);
        // The list from the record layer is used without a null check, so it must come back
        // non-null even when no conversation matches.
        if(!mEMConversations.isEmpty()){
            for (EMConversation mEMConversation:mEMConversations){
                mLKIMConversations.add(new LKIMConversation(mEMConversation));
            }
        }
        mLKIMConversationInter.success(mLKIMConversations);
    }
    /**
     * 获取全部会话
     * @param mLKIMConversationInter 会话列表回调
     */
    public void getConversation(@NonNull LKIMConversationInter mLKIMConversationInter){
        List<LKIMConversation> mLKIMConversations=new ArrayList<>();
        Map<String, EMConversation> emMapConversations = HXRcordOperate.getInstance().getConversation();
        // A null or empty map gives an empty list, which is still passed to success.
        if(emMapConversations!=null&&!emMapConversations.isEmpty()){
            EMConversation emConversation=null;
            // The order of the results follows the map returned by the record layer; no sorting is
            // done here.
            Iterator<Map.Entry<String,EMConversation>> it=emMapConversations.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String,EMConversation> entry=it.next();
                emConversation=entry.getValue();
                mLKIMConversations.add(new LKIMConversation(emConversation));
            }
        }
        mLKIMConversationInter.success(mLKIMConversations);

    }

    /**
     * 根据消息ID,获取消息
     * @param conversationId 消息出处
     * @param messageId 消息id (异常返回null)
     * @param searchAllConversations 是否走客户端
     * @return  LKIMMessage @Nullable
     */
    public LKIMMessage getIMMessage(@NonNull String conversationId,@NonNull String messageId,boolean searchAllConversations){
        LKIMMessage mLKIMMessage=null;
        if (TextUtils.isEmpty(conversationId)||TextUtils.isEmpty(messageId)) {
            return mLKIMMessage;
        }
        // searchAllConversations is passed unchanged to the record layer, which decides how it affects the lookup.
        EMMessage emMessage= HXRcordOperate.getInstance().getEMMessage(conversationId,messageId,searchAllConversations);
        if(emMessage!=null){
            mLKIMMessage=new LKIMMessage(emMessage);
        }
        return mLKIMMessage;
    }

    /**
     * 根据消息ID,获取消息
     * @param conversationId 消息出处  （异常返回null）
     * @param messageId 消息id  （异常返回null）
     * @return  LKIMMessage @Nullable
     */
    public LKIMMessage getIMMessage(@NonNull String conversationId, @NonNull String messageId){
        LKIMMessage mLKIMMessage=null;
        if (TextUtils.isEmpty(conversationId)||TextUtils.isEmpty(messageId)) {
            return mLKIMMessage;
        }
        EMMessage emMessage= HXRcordOperate.getInstance().getEMMessage(conversationId,messageId);
        if(emMessage!=null){
            mLKIMMessage=new LKIMMessage(emMessage);
        }
        return mLKIMMessage;
    }

    /**
     * 根据最后一条消息的id，获取此会话的消息
     * @param conversationId 消息出处
     * @param messageId 消息id
     * @param pageSize  每页检索条数 （异常无数据回调）
     * @param mLKIMMessageInter 消息回调
     */
    public void getMoreMessage(@NonNull String conversationId, @NonNull String messageId, int pageSize, @NonNull LKIMMessageInter mLKIMMessageInter){
        // A page size of zero or less returns at once without calling either callback, so a caller
        // waiting on the callback hears nothing.
        if(pageSize<=0){
            return;
        }
        List<LKIMMessage> mLKIMMessages=new ArrayList<>();
        // Example: pageSize 20 is passed with messageId to the record layer; each returned message
        // is wrapped in order, and an empty or null result calls faile instead of success.
        List<EMMessage> emMessages= HXRcordOperate.getInstance().getEMMessage(conversationId, messageId, pageSize);
        if (emMessages != null&& !emMessages.isEmpty()) {
            for (EMMessage emMessage:emMessages){
                mLKIMMessages.add(new LKIMMessage(emMessage));
            }
            mLKIMMessageInter.success(mLKIMMessages);
        }else{
            mLKIMMessageInter.faile();
        }
    }
}
