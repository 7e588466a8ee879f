/*
 * Sends one-to-one chat messages as pairs. For each content type it builds a plain copy addressed
 * to the account without the "0001" prefix and a second copy addressed to the prefixed account.
 * Only the plain copy goes out through LKIMSend, carrying the prefixed copy's id in its
 * "messageId" attribute. The prefixed copy is handed to IMSecurityOperate and has its status
 * tracked from the send callbacks. While a send is running, a SecuritySendId record pairs the two
 * ids; on success or error the plain copy is deleted again. Recall and read-receipt commands take
 * a separate path that reports to a caller callback, and resend rebuilds a plain message from a
 * stored prefixed one.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate.securitysend;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.component.service.center.im.IMReceiveService;
import cc.vv.btongbaselibrary.component.service.center.im.bean.SecuritySendId;
import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMImageBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMVoiceBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMStatus;
import cc.vv.lkimcomponent.lkim.inter.LKIMStatusInter;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.lkimcomponent.lkim.operate.LKIMGet;
import cc.vv.lkimcomponent.lkim.operate.LKIMSend;
import cc.vv.lkimcomponent.view.emoji.ParseEmojiOperate;
import cc.vv.lklocationcomponent.location.bean.LocationChooseObj;

public class IMSecuritySend {

    /**
     * Lazily created singleton. Every public send method and the id record below go through this
     * one instance.
     */
    private static IMSecuritySend mInstance;
    /**
     * Holds the id pairs for one conversation at a time. It stays null until the first send starts
     * or after clearSecuritySendId, and addId replaces it when a send targets a different
     * conversation.
     */
    private SecuritySendId mSecuritySendId = null;//存储加密发送的消息id

    private IMSecuritySend() {
    }

    public static IMSecuritySend getInstance() {
        if (mInstance == null) {
            synchronized (IMSecuritySend.class) {
                if (mInstance == null) {
                    mInstance = new IMSecuritySend();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param toAccount      接收者账号
     * @param message        文本消息body
     */
    @NonNull
    public void sendTxt(@NonNull String toAccount, @NonNull String message) {
        // isEmpty treats null or "" as missing, so a blank account or message makes the call
        // return silently with nothing sent or stored.
        if (isEmpty(toAccount, message)) return;
        // Either form of the account gives the same pair: "0001abc" and "abc" both yield plain
        // "abc" and prefixed "0001abc".
        String plainAccount = toAccount.startsWith("0001") ? toAccount.substring(4) : toAccount;
        String securityAccount = toAccount.startsWith("0001") ? toAccount : "0001" + toAccount;
        // The emoji conversion runs once, so both copies carry identical text.
        String emoji = ParseEmojiOperate.getInstance().emoji2Unicode(message);
        // Argument order matters: sendOperate sends its first message and stores the second.
        sendOperate(IMSecurityMessageInit.getInstance().initTxt(plainAccount, emoji), IMSecurityMessageInit.getInstance().initTxt(securityAccount, emoji));
    }

    /**
     * @param toAccount         接收者账号
     * @param voiceFilePath     录音文件地址
     * @param length            录音播放时间
     */
    @NonNull
    public void sendVoice(@NonNull String toAccount, @NonNull String voiceFilePath, int length) {
        // The duration is an int and is not validated, so zero or negative lengths pass through to
        // both copies.
        if (isEmpty(toAccount, voiceFilePath)) return;
        String plainAccount = toAccount.startsWith("0001") ? toAccount.substring(4) : toAccount;
        String securityAccount = toAccount.startsWith("0001") ? toAccount : "0001" + toAccount;
        sendOperate(IMSecurityMessageInit.getInstance().initVoice(plainAccount, voiceFilePath, length), IMSecurityMessageInit.getInstance().initVoice(securityAccount, voiceFilePath, length));
    }

    /**
     * @param toAccount         接收者账号
     * @param imgPath           图片地址
     */
    @NonNull
    public void sendImage(@NonNull String toAccount, @NonNull String imgPath) {
        // Both copies point at the same local image path.
        if (isEmpty(toAccount, imgPath)) return;
        String plainAccount = toAccount.startsWith("0001") ? toAccount.substring(4) : toAccount;
        String securityAccount = toAccount.startsWith("0001") ? toAccount : "0001" + toAccount;
        sendOperate(IMSecurityMessageInit.getInstance().initImage(plainAccount, imgPath), IMSecurityMessageInit.getInstance().initImage(securityAccount, imgPath));
    }

    /**
     * @param toAccount         接收者账号
     * @param gifId             gif表情id
     * @param gifUrl            gif表情地址
     * @param keyword           gif表情关键字
     */
    public void sendCustomPhiz(@NonNull String toAccount, @NonNull String gifId, @NonNull String gifUrl , @NonNull String keyword) {
        // All four gif fields must be non-empty, otherwise nothing is sent.
        if (isEmpty(toAccount, gifId, gifUrl, keyword)) return;
        String plainAccount = toAccount.startsWith("0001") ? toAccount.substring(4) : toAccount;
        String securityAccount = toAccount.startsWith("0001") ? toAccount : "0001" + toAccount;
        sendOperate(IMSecurityMessageInit.getInstance().initCustomPhiz(plainAccount, gifId, gifUrl, keyword), IMSecurityMessageInit.getInstance().initCustomPhiz(securityAccount, gifId, gifUrl, keyword));
    }

    /**
     * @param toAccount         接收者账号
     * @param fileLocalPath     视频的本地地址（发送时候本地地址）
     * @param thumbLocalPath    视频第一帧的图片本地地址（发送时候本地地址）
     * @param length            视频播放时间
     */
    @NonNull
    public void sendVideo(@NonNull String toAccount, @NonNull String fileLocalPath, @NonNull String thumbLocalPath, int length) {
        // The video file, the thumbnail path and the duration are shared unchanged by both copies.
        if (isEmpty(toAccount, fileLocalPath, thumbLocalPath)) return;
        String plainAccount = toAccount.startsWith("0001") ? toAccount.substring(4) : toAccount;
        String securityAccount = toAccount.startsWith("0001") ? toAccount : "0001" + toAccount;
        sendOperate(IMSecurityMessageInit.getInstance().initVideo(plainAccount, fileLocalPath, thumbLocalPath, length), IMSecurityMessageInit.getInstance().initVideo(securityAccount, fileLocalPath, thumbLocalPath, length));
    }

    /**
     * @param toAccount         接收者账号
     * @param locationObj       位置消息
     */
    @NonNull
    public void sendLocation(@NonNull String toAccount, @NonNull LocationChooseObj locationObj) {
        // The location object only needs to be non-null here; its fields are not checked.
        if (isEmpty(toAccount, locationObj)) return;
        String plainAccount = toAccount.startsWith("0001") ? toAccount.substring(4) : toAccount;
        String securityAccount = toAccount.startsWith("0001") ? toAccount : "0001" + toAccount;
        sendOperate(IMSecurityMessageInit.getInstance().initLocation(plainAccount, locationObj), IMSecurityMessageInit.getInstance().initLocation(securityAccount, locationObj));
    }

    /**
     * toAccount接收者账号
     *
     * @param cardName      名片昵称
     * @param cardImgUrl    名片头像
     * @param cardSign      名片签名
     * @param cardExtra     名片扩展字段
     * @param cardAccount   名片账号
     */
    @NonNull
    public void sendCard(@NonNull String toAccount, @NonNull String cardName, @NonNull String cardImgUrl, @NonNull String cardSign, @NonNull String cardExtra, @NonNull String cardAccount) {
        // Only the account, name, image URL and card account are checked, so cardSign and
        // cardExtra may be empty and are still sent.
        if (isEmpty(toAccount, cardName, cardImgUrl, cardAccount)) return;
        String plainAccount = toAccount.startsWith("0001") ? toAccount.substring(4) : toAccount;
        String securityAccount = toAccount.startsWith("0001") ? toAccount : "0001" + toAccount;
        sendOperate(IMSecurityMessageInit.getInstance().initCard(plainAccount, cardName, cardImgUrl, cardSign, cardExtra, cardAccount), IMSecurityMessageInit.getInstance().initCard(securityAccount, cardName, cardImgUrl, cardSign, cardExtra, cardAccount));
    }

    /**
     * @param toAccount         接收者账号
     * @param fileLocalPath     文件本地路径
     * @param fileName          文件名称，带有扩展
     * @param fileSize          文件大小，字节。
     * @param fileType          文件类型，这里为自定义，bean传值
     */
    @NonNull
    public void sendFile(@NonNull String toAccount, @NonNull String fileLocalPath, @NonNull String fileName, @NonNull String fileSize, @NonNull String fileType) {
        // fileSize is a String and counts as missing when empty, like the other four arguments.
        if (isEmpty(toAccount, fileLocalPath, fileName, fileSize, fileType)) return;
        String plainAccount = toAccount.startsWith("0001") ? toAccount.substring(4) : toAccount;
        String securityAccount = toAccount.startsWith("0001") ? toAccount : "0001" + toAccount;
        sendOperate(IMSecurityMessageInit.getInstance().initFile(plainAccount, fileLocalPath, fileName, fileSize, fileType), IMSecurityMessageInit.getInstance().initFile(securityAccount, fileLocalPath, fileName, fileSize, fileType));
    }

    @NonNull
    private void sendOperate(@NonNull LKIMMessage message, @NonNull LKIMMessage securityLKIMMessage) {
        // The status is set before sending, so the copy inserted in start is already marked in
        // progress.
        securityLKIMMessage.setLKIMStatus(LKIMStatus.INPROGRESS);
        // This links the outgoing plain message to the id of its stored prefixed counterpart.
        message.setAttribute("messageId", securityLKIMMessage.getMsgId());
        // The callbacks' own message parameter shadows the outer one. Account and id for the
        // record and deletion come from that callback message, while status updates use
        // securityLKIMMessage.
        LKIMSend.getInstance().sendMessage(message, LKIMChatType.SingleChat, new LKIMStatusInter() {
            @Override
            public void start(LKIMMessage message) {
                //添加发送记录
                addId(message.getToAccount(),message.getMsgId(),securityLKIMMessage.getMsgId());

                // The prefixed copy is inserted only once sending starts, not when sendOperate is
                // called.
                IMSecurityOperate.getInstance().insertSend(securityLKIMMessage);
            }

            @Override
            public void onSuccess(String msgId, LKIMMessage message) {
                //清除发送记录
                deleteSendMsg(message.getToAccount(),message.getMsgId(),securityLKIMMessage.getMsgId());

                // The status update is addressed by the prefixed account and id, matching what
                // insertSend stored.
                IMSecurityOperate.getInstance().updateStatus(securityLKIMMessage.getToAccount(), securityLKIMMessage.getMsgId(), LKIMStatus.SUCCESS);
            }

            @Override
            public void onError(String msgId, LKIMMessage message) {
                //清除发送记录
                deleteSendMsg(message.getToAccount(),message.getMsgId(),securityLKIMMessage.getMsgId());

                // Same cleanup as on success, with FAIL recorded so a later reSendOperate can pick
                // this message up.
                IMSecurityOperate.getInstance().updateStatus(securityLKIMMessage.getToAccount(), securityLKIMMessage.getMsgId(), LKIMStatus.FAIL);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 消息撤回
     *
     * @param toAccount 发送者Id
     * @param msgId     被撤销消息id
     * @param inter     接口
     */
    @NonNull
    public void cmdRepeal(@NonNull String toAccount, @NonNull String msgId, CmdSecuritySendInter inter) {
        // The inter callback is part of the emptiness check because sendCmdOperate calls it
        // without a null test. The recall is sent to the unprefixed account.
        if (isEmpty(toAccount, msgId, inter)) return;
        String plainAccount = toAccount.startsWith("0001") ? toAccount.substring(4) : toAccount;
        sendCmdOperate(IMSecurityMessageInit.getInstance().initCMDRepeal(plainAccount, msgId), inter);
    }

    /**
     * 已读回执
     *
     * @param toAccount 发送者Id
     * @param message   已读消息
     * @param inter     接口
     */
    @NonNull
    public void cmdAckRead(@NonNull String toAccount, @NonNull LKIMMessage message, CmdSecuritySendInter inter) {
        if (isEmpty(toAccount, message, inter)) return;
        // Unlike cmdRepeal, the account is used as given, with no prefix stripping. Only the id of
        // the read message is sent.
        sendCmdOperate(IMSecurityMessageInit.getInstance().initCMDAck(toAccount, message.getMsgId()), inter);
    }

    @NonNull
    private void sendCmdOperate(@NonNull LKIMMessage message, CmdSecuritySendInter cmdSecuritySendInter) {
        // Command messages get no local record or status tracking. Only the final outcome reaches
        // the caller: onSuccess on success and faile on error.
        LKIMSend.getInstance().sendMessage(message, LKIMChatType.SingleChat, new LKIMStatusInter() {
            @Override
            public void start(LKIMMessage message) {

            }

            @Override
            public void onSuccess(String msgId, LKIMMessage message) {
                cmdSecuritySendInter.onSuccess(message);
            }

            @Override
            public void onError(String msgId, LKIMMessage message) {
                cmdSecuritySendInter.faile(message);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 重发操作；
     * 重新发送和普通消息一样去传递消息正常发送
     */
    @NonNull
    public void reSendOperate(@NonNull LKIMMessage securityLKIMMessage) {
        // Resend accepts only an existing prefixed copy. Its type decides which plain message is
        // rebuilt.
        if (securityLKIMMessage == null) return;
        LKIMMessage message = createSendMessage(securityLKIMMessage);
        // createSendMessage returns null for any messageType other than "1", "2" or "3", so other
        // types are not resent and nothing changes.
        if(message == null)return;
        // The original stored id is reused, so the resent plain message links to the same prefixed
        // copy and no new copy is created.
        message.setAttribute("messageId", securityLKIMMessage.getMsgId());
        LKIMSend.getInstance().sendMessage(message, LKIMChatType.SingleChat, new LKIMStatusInter() {
            @Override
            public void start(LKIMMessage message) {
                //添加发送记录
                addId(message.getToAccount(),message.getMsgId(),securityLKIMMessage.getMsgId());

                //发送开始发送状态
                securityLKIMMessage.setLKIMStatus(LKIMStatus.INPROGRESS);
                // The prefixed copy already exists, so it is updated through LKIMEdit rather than
                // inserted. IMReceiveService is then told to refresh it.
                LKIMEdit.getInstance().update(securityLKIMMessage.getToAccount(), securityLKIMMessage);
                IMReceiveService.getInstance().sendRefreshMessage(securityLKIMMessage.getToAccount(),securityLKIMMessage.getMsgId(),securityLKIMMessage);
            }

            @Override
            public void onSuccess(String msgId, LKIMMessage message) {
                //清除发送记录
                deleteSendMsg(message.getToAccount(),message.getMsgId(),securityLKIMMessage.getMsgId());

                // The final status is written to the stored copy and a refresh is broadcast.
                // sendOperate has no such broadcast step.
                securityLKIMMessage.setLKIMStatus(LKIMStatus.SUCCESS);
                LKIMEdit.getInstance().update(securityLKIMMessage.getToAccount(), securityLKIMMessage);
                IMReceiveService.getInstance().sendRefreshMessage(securityLKIMMessage.getToAccount(),securityLKIMMessage.getMsgId(),securityLKIMMessage);
            }

            @Override
            public void onError(String msgId, LKIMMessage message) {
                //清除发送记录
                deleteSendMsg(message.getToAccount(),message.getMsgId(),securityLKIMMessage.getMsgId());

                // A failed resend marks the copy FAIL again, so it can be resent repeatedly.
                securityLKIMMessage.setLKIMStatus(LKIMStatus.FAIL);
                LKIMEdit.getInstance().update(securityLKIMMessage.getToAccount(), securityLKIMMessage);
                IMReceiveService.getInstance().sendRefreshMessage(securityLKIMMessage.getToAccount(),securityLKIMMessage.getMsgId(),securityLKIMMessage);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 根据防盗链消息创建重新发送的普通消息，不支持的类型返回null
     * */
    private LKIMMessage createSendMessage(LKIMMessage securityLKIMMessage){
        String toAccount;
        // The prefix is stripped the same way as in the send methods: "0001abc" becomes "abc", and
        // an unprefixed account is kept.
        if(securityLKIMMessage.getToAccount().startsWith("0001")){
            toAccount = securityLKIMMessage.getToAccount().substring(4);
        }else{
            toAccount = securityLKIMMessage.getToAccount();
        }

        // A missing messageType attribute defaults to "1", so such a message is treated as text.
        // The body is cast to the class matching the type, so the stored body must match its type
        // code.
        String messageType = securityLKIMMessage.getAttribute("messageType", "1");
        LKIMMessage sendMessage = null;
        if(TextUtils.equals("1",messageType)){
            LKIMTxtBody body = (LKIMTxtBody) securityLKIMMessage.getLkIMBody();
            // The stored text is reused as is, without another emoji conversion.
            sendMessage = IMSecurityMessageInit.getInstance().initTxt(toAccount, body.getMessage());
        }else if(TextUtils.equals("2",messageType)){
            LKIMVoiceBody body = (LKIMVoiceBody) securityLKIMMessage.getLkIMBody();
            // Voice is rebuilt from the local file path and the stored duration, so the local
            // recording is what gets sent again.
            sendMessage = IMSecurityMessageInit.getInstance().initVoice(toAccount, body.getLocalUrl(), body.getDuration());
        }else if(TextUtils.equals("3",messageType)){
            LKIMImageBody body = (LKIMImageBody) securityLKIMMessage.getLkIMBody();
            // Images are likewise rebuilt from the local path only.
            sendMessage = IMSecurityMessageInit.getInstance().initImage(toAccount, body.getLocalUrl());
        }
        return sendMessage;
    }

    //判断数据合法性，空判断
    private boolean isEmpty(Object... objects) {
        // A null varargs array counts as not empty. Otherwise the first null or "" element returns
        // true: isEmpty("a", "") is true, while isEmpty("a", someObject) is false.
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof String) {
                    if (TextUtils.isEmpty((String) object)) {
                        return true;
                    }
                } else if (object == null) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 删除普通发送消息
     * */
    private void deleteSendMsg(String conversationId, String msgId, String securityMsgId){
        //删除防盗链发送记录
        deleteId(securityMsgId);

        //删除普通发送消息
        LKIMEdit.getInstance().delete(conversationId, msgId);

        // After the plain message is deleted, the plain-account conversation is removed too when
        // it has no last message left, so no empty conversation lingers in the list.
        LKIMConversation conversation = LKIMGet.getInstance().getConversation(conversationId);
        if(conversation != null && conversation.getLastLKIMMessage() == null){
            LKIMEdit.getInstance().delete(conversationId);
        }
    }

    /** 记录普通消息id与防盗链消息id的对应关系*/
    private void addId(String conversationId,String commonSendMsgId,String securityMsgId){
        // A send to a different conversation discards the whole previous record, including pairs
        // still in progress there.
        if (mSecuritySendId == null || !TextUtils.equals(conversationId, mSecuritySendId.conversationId)) {
            mSecuritySendId = new SecuritySendId(conversationId);
        }
        mSecuritySendId.addId(commonSendMsgId, securityMsgId);
    }

    /**
     * Does nothing when no record exists, such as after clearSecuritySendId.
     */
    private void deleteId(String securityMsgId){
        if(mSecuritySendId != null){
            mSecuritySendId.deleteId(securityMsgId);
        }
    }

    /** 提供正在发送的防盗链消息id记录*/
    public SecuritySendId getSecuritySendId(){
        // Returns the live record, which is null before any send or after clearing. Callers should
        // check for null.
        return mSecuritySendId;
    }

    /** 清理防盗链消息id记录*/
    public void clearSecuritySendId(){
        // The next addId after this creates a fresh record.
        mSecuritySendId = null;
    }

    /**
     * Callback for command sends: faile reports an error and onSuccess reports success. Both
     * receive the message passed to the send callback.
     */
    public interface CmdSecuritySendInter {
        void faile(LKIMMessage message);

        void onSuccess(LKIMMessage message);
    }

}
