/*
 * Builds outgoing LKIMMessage objects for each content kind, and the CMD control messages, with
 * extension attributes that describe the sender, the conversation and the content. Each content
 * builder creates the message with an LKIMMessage factory and passes it through initBaseExt, which
 * reads the local account or group row and the logged-in user from UserManager. It then adds a
 * messageType code and attributes for that kind, and group chats also get initGroupInfoExt's
 * read-tracking attributes. CMD builders fill an IMCmdAction through initCMDBaseAction or its PC
 * variant and serialize it to JSON as the command body. Reply and forward builders copy content
 * attributes from an earlier message according to its messageType or replyType.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate.send;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.component.service.center.im.IMOtherService;
import cc.vv.btongbaselibrary.component.service.center.im.bean.IMCmdAction;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.util.IntegerUtil;
import cc.vv.btongbaselibrary.util.StringUtil;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMImageBody;
import cc.vv.lkimcomponent.lkim.bean.body.LKIMTxtBody;
import cc.vv.lkimcomponent.lkim.bean.venum.LKIMChatType;
import cc.vv.lklocationcomponent.location.bean.LocationChooseObj;

/**
 * A stateless helper reached through getInstance. Once a message exists, each content builder
 * prints any exception and returns the message with whatever attributes were set before the
 * failure.
 */
public class IMMessageInit {
    private static IMMessageInit mInstance;

    private IMMessageInit()
    {

    }

    /**
     * Lazily created singleton; the inner null check keeps two racing threads from each building
     * an instance.
     */
    public static IMMessageInit getInstance(){
        if (mInstance == null)
            synchronized (IMMessageInit.class) {
                if (mInstance == null)
                    mInstance = new IMMessageInit();
            }
        return mInstance;
    }

    /**
     * 初始化txt
     *
     * @param userId   用户id
     * @param content  内容
     * @param chatType 消息类型
     * @return
     */
    public @NonNull LKIMMessage initTxt(@NonNull String userId, @NonNull String content, @NonNull LKIMChatType chatType){
        // The message is created before the try block, so a failure while decorating still returns
        // a message with its text body.
        LKIMMessage txtMessage = LKIMMessage.createTxtSendMessage(content, userId);
        try {
            txtMessage=initBaseExt(userId, txtMessage,chatType);
            // Text is messageType "1"; initReplyExt treats "1" and "10" as messages with text
            // bodies.
            txtMessage.setAttribute("messageType","1");
        }catch (Exception e){
            e.printStackTrace();
        }
        return txtMessage;
    }

    /**
     * 初始化voice
     *
     * @param userId   用户id
     * @param path voice地址
     * @param timeLen 语音时长 单位/秒
     * @param chatType 消息类型
     * @return
     */
    public @NonNull LKIMMessage initVoice(@NonNull String userId, @NonNull String path
            , int timeLen, @NonNull LKIMChatType chatType){
        // timeLen is given to the voice factory and also stored as the duration attribute, in
        // seconds according to the parameter doc.
        LKIMMessage voiceMessage = LKIMMessage.createVoiceSendMessage(path, timeLen, userId);
        try {
            voiceMessage=initBaseExt(userId, voiceMessage,chatType);
            voiceMessage.setAttribute("messageType","2");
            voiceMessage.setAttribute("duration",String.valueOf(timeLen));
        }catch (Exception e){
            e.printStackTrace();
        }
        return voiceMessage;
    }

    /**
     * 初始化image
     * @param userId
     * @param path
     * @param chatType 消息类型
     * @return
     */
    public @NonNull LKIMMessage initImage(@NonNull String userId, @NonNull String path,@NonNull LKIMChatType chatType){
        LKIMMessage imageMessage = LKIMMessage.createImageSendMessage(path,userId);
        try {
            // Dimensions are read before initBaseExt runs, so if reading the image throws, the
            // message comes back with no extension attributes at all, not even conversationType or
            // sender fields.
            int width = LKImage.convert().getImageWidth(path);
            int height = LKImage.convert().getImageHeight(path);
            imageMessage =initBaseExt(userId, imageMessage,chatType);
            imageMessage.setAttribute("messageType","3");
            imageMessage.setAttribute("imageWidth",String.valueOf(width));
            imageMessage.setAttribute("imageHeight",String.valueOf(height));
        }catch (Exception e){
            e.printStackTrace();
        }
        return imageMessage;
    }

    /**
     * 初始化自定义表情
     * @param userId
     * @param emojiUrl
     * @param imageWidth
     * @param imageHeight
     * @param chatType
     * @return
     */
    public @NonNull LKIMMessage initCustomPhiz(@NonNull String userId, @NonNull String emojiUrl,@NonNull String imageWidth
            ,@NonNull String imageHeight,@NonNull LKIMChatType chatType){
        // A custom emoji is sent as a text message with a fixed placeholder body; the picture
        // itself travels only in the attributes.
        LKIMMessage emojiMessage = LKIMMessage.createTxtSendMessage("[自定义表情]",userId);
        try {
            emojiMessage =initBaseExt(userId, emojiMessage,chatType);
            emojiMessage.setAttribute("messageType","6");
            // The same URL goes into both imagePath and url; initReplyExt reads imagePath and
            // falls back to url.
            emojiMessage.setAttribute("imagePath",emojiUrl);
            emojiMessage.setAttribute("url",emojiUrl);
            emojiMessage.setAttribute("imageWidth",imageWidth);
            emojiMessage.setAttribute("imageHeight",imageHeight);
        }catch (Exception e){
            e.printStackTrace();
        }
        return emojiMessage;
    }

    /**
     * 初始化video
     *
     * @param userId   用户id
     * @param videoPath video地址
     * @param coverPath 封面地址
     * @param chatType 消息类型
     * @return
     */
    public @NonNull LKIMMessage initVideo(@NonNull String userId, @NonNull String videoPath
            ,@NonNull String coverPath, int timeLen, @NonNull LKIMChatType chatType){
        // timeLen reaches only the video factory; unlike voice, no duration attribute is written.
        LKIMMessage videoMessage = LKIMMessage.createVideoSendMessage(videoPath,coverPath,timeLen, userId);
        try {
            videoMessage=initBaseExt(userId, videoMessage,chatType);
            videoMessage.setAttribute("messageType","5");
        }catch (Exception e){
            e.printStackTrace();
        }
        return videoMessage;
    }

    /**
     * 初始化经纬度
     * @param userId 会话id
     * @param obj 选择的位置
     * @param chatType 消息类型
     * @return
     */
    public @NonNull LKIMMessage initLocation(@NonNull String userId,@NonNull LocationChooseObj obj,@NonNull LKIMChatType chatType){
        // A location is sent as text with a placeholder body; the place details live only in the
        // attributes.
        LKIMMessage locMessage = LKIMMessage.createTxtSendMessage("[位置]",userId);
        try {
            locMessage =initBaseExt(userId, locMessage,chatType);
            locMessage.setAttribute("messageType","7");
            locMessage.setAttribute("locationName",obj.locationTitle);
            locMessage.setAttribute("locationAdress",obj.loationAddress);
            locMessage.setAttribute("locationImgPath",obj.imageUrl);
            // Coordinates are stored as their String.valueOf text, not as numbers.
            locMessage.setAttribute("latitude",String.valueOf(obj.latitude));
            locMessage.setAttribute("longitude",String.valueOf(obj.longtitude));
        }catch (Exception e){
            e.printStackTrace();
        }
        return locMessage;
    }

    /**
     * 初始化名片
     * @param cardId
     * @param cardName
     * @param cardImgPath
     * @param cardPosition
     * @param cardMemberId
     * @param chatType
     * @return
     */
    public @NonNull LKIMMessage initCard(@NonNull String userId,@NonNull String cardId,@NonNull String cardName,@NonNull String cardImgPath
            ,@NonNull String cardPosition,@NonNull String cardMemberId, @NonNull LKIMChatType chatType){
        // A contact card is sent as text with a placeholder body, and every card field is copied
        // unchanged into an attribute.
        LKIMMessage cardMessage = LKIMMessage.createTxtSendMessage("[名片]",userId);
        try {
            cardMessage =initBaseExt(userId, cardMessage,chatType);
            cardMessage.setAttribute("messageType","8");
            cardMessage.setAttribute("cardId",cardId);
            cardMessage.setAttribute("cardName",cardName);
            cardMessage.setAttribute("cardImgPath",cardImgPath);
            cardMessage.setAttribute("cardPosition",cardPosition);
            cardMessage.setAttribute("cardMemberId",cardMemberId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return cardMessage;
    }

    /**
     * 初始化文件
     * @param userId
     * @param filePath
     * @param fileName
     * @param fileType
     * @param fileLength
     * @param chatType
     * @return
     */
    public @NonNull LKIMMessage initFile(@NonNull String userId,@NonNull String filePath,@NonNull String fileName,@NonNull String fileType
            ,@NonNull String fileLength,@NonNull LKIMChatType chatType){
        // A file is sent as text with a placeholder body, so the file is not attached through a
        // file body; filePath only records the given path as an attribute.
        LKIMMessage fileMessage = LKIMMessage.createTxtSendMessage("[文件]",userId);
        try {
            fileMessage =initBaseExt(userId, fileMessage,chatType);
            fileMessage.setAttribute("messageType","9");
            fileMessage.setAttribute("fileName",fileName);
            fileMessage.setAttribute("fileType",fileType);
            fileMessage.setAttribute("fileLength",fileLength);
            // These four file keys are the same ones initReplyExt and initForwardeReplyExt copy
            // when a file is quoted.
            fileMessage.setAttribute("filePath",filePath);
        }catch (Exception e){
            e.printStackTrace();
        }
        return fileMessage;
    }

    /**
     * 串件发送消息体的base扩展
     *
     * @param userId   用户id
     * @param obj  消息体
     * @param chatType  会话类型
     * @return
     */
    public @NonNull LKIMMessage initBaseExt(@NonNull String userId, @NonNull LKIMMessage obj,@NonNull LKIMChatType chatType){
        // Chat types other than SingleChat and GroupChat get no conversation attributes and no
        // platform, only the sender fields written at the end.
        if (LKIMChatType.SingleChat == chatType){//单聊
            obj.setAttribute("conversationType","0");           //conversationType 0单聊 1群聊
            // A peer with no local row yet (e.g. a contact picked to forward to) gets no to-fields.
            AccountTable tab=AccountDao.getInstance().queryById(userId);
            if (tab != null) {
            obj.setAttribute("toAvatar",tab.avatar);            //toAvatar
            obj.setAttribute("toNick",tab.nick);                //toNick
            obj.setAttribute("toMemberId",tab.memberId);       //toMemberId
            }
            obj.setAttribute("platform","Android");           //platform android
        }else if (LKIMChatType.GroupChat == chatType){
            obj.setAttribute("conversationType","1");           //conversationType 0单聊 1群聊
            // A group with no local row yet gets no to-fields, as a peer does above.
            GroupTable tab=GroupDao.getInstance().queryById(userId);
            if (tab != null) {
            obj.setAttribute("toAvatar",tab.groupAvatar);            //toAvatar
            obj.setAttribute("toNick",tab.groupNick);                //toNick
            // groupCount must be non-empty and pass StringUtil.isDigit; for "5" the attribute is
            // "4", which leaves out the sender. Otherwise it is not written.
            if (!TextUtils.isEmpty(tab.groupCount)&& StringUtil.isDigit(tab.groupCount)){
                obj.setAttribute("UnreadMembersCount",(Integer.parseInt(tab.groupCount)-1)+"");      //群成员，去除自己
            }
            }
            obj.setAttribute("platform","Android");           //platform android
            // initGroupInfoExt queries the same group row again and adds the group and
            // read-tracking attributes.
            initGroupInfoExt(userId, obj);
        }
        //账户信息 群聊和单聊公用
        obj.setAttribute("userId",UserManager.getUserId());                  //userId
        // Sender attributes always come from the logged-in user in UserManager, for both chat
        // types, and overwrite any same-named attribute set earlier.
        obj.setAttribute("nick",UserManager.getUserNick());             //nick
        obj.setAttribute("avatar",UserManager.getUserAvatar());           //avatar
        obj.setAttribute("position",UserManager.getPosition());             //position
        obj.setAttribute("memberId",UserManager.getMemberId());
        obj.setAttribute("avatarExtUrl",UserManager.getDecorationImg());
        // The decoration expiry is stored as the String.valueOf text of whatever UserManager
        // returns.
        obj.setAttribute("avatarExtFailureTime",String.valueOf(UserManager.getDecorationExpire()));
        return obj;
    }

    /**
     * 数据处理 群聊扩展
     * @param userid
     * @param obj
     */
    public void initGroupInfoExt(@NonNull String userid, @NonNull LKIMMessage obj){
        // Unlike initBaseExt, this still writes every attribute when no group row exists, using
        // fallbacks.
        GroupTable inof=GroupDao.getInstance().queryById(userid);
        obj.setAttribute("groupId",userid);                  //groupId
        String appName = LKStringUtil.getString(R.string.app_name);
        // Falls back to the app name when the row is missing or its nick is empty; the avatar
        // falls back to an empty string.
        obj.setAttribute("groupNick", inof==null||TextUtils.isEmpty(inof.groupNick)?appName:inof.groupNick);             //groupNick
        obj.setAttribute("groupAvatar", inof==null||TextUtils.isEmpty(inof.groupAvatar)?"":inof.groupAvatar);           //groupAvatar
        obj.setAttribute("readMembersCount","0");           //读过的人数
        // For groupCount "5" this writes "4", leaving out the sender; a missing row or a count
        // that IntegerUtil does not accept gives "0".
        obj.setAttribute("groupMemerCount",(inof!=null&& IntegerUtil.getInstance().isInteger(inof.groupCount))?(Integer.valueOf(inof.groupCount)-1)+"":"0");             //群成员，去除自己
        // Read tracking starts with every member that IMOtherService lists as unread, an empty
        // read list and a read count of 0.
        obj.setAttribute("unReadMemberIds", IMOtherService.getInstance().assembleGroupMemberId(userid));      //未读成员id unReadMemberIds
        obj.setAttribute("readMemberIds", "");            //已读成员id，默认为空 readMemberIds
    }

    /**
     * 初始化cmd撤回
     * @param userId 会话id
     * @param chatType 消息类型
     * @param msgId 消息id
     * @return
     */
    public @NonNull LKIMMessage initCMDRepeal(@NonNull String userId,@NonNull String msgId,@NonNull LKIMChatType chatType){
        // The recall command uses messageType "1" inside the JSON body; the command message gets
        // no extension attributes.
        IMCmdAction obj=initCMDBaseAction(userId,chatType,"1");
        obj.messageId = msgId;
        LKIMMessage cmdMessage = LKIMMessage.createCmdSendMessage(LKJsonUtil.parseObjTJson(obj), userId);
        return cmdMessage;
    }

    /**
     * 初始化cmd撤回 PC
     * @param userId 会话id
     * @param chatType 消息类型
     * @param msgId 消息id
     * @return
     */
    public @NonNull LKIMMessage initCMDRepeal_PC(@NonNull String userId,@NonNull String msgId,@NonNull LKIMChatType chatType,
                                                 @NonNull String toNick,@NonNull String toAvatar,@NonNull String toConversationId){
        // The PC variant also carries the target nick, avatar and conversation id, plus platform,
        // inside the JSON body.
        IMCmdAction obj=initCMDBaseActionPC(userId,chatType,"1",toNick,toAvatar,toConversationId);
        obj.messageId = msgId;
        LKIMMessage cmdMessage = LKIMMessage.createCmdSendMessage(LKJsonUtil.parseObjTJson(obj), userId);
        return cmdMessage;
    }

    /**
     * 初始化cmd dang消息
     * @param userId
     * @param msgId
     * @param dangUserIds dang的用户id
     * @param robChatType
     * @param chatType
     * @return
     */
    public @NonNull LKIMMessage initCMDDang(@NonNull String userId,@NonNull String msgId,@NonNull String dangUserIds,int robChatType,@NonNull LKIMChatType chatType){
        // Command code "2"; the int robChatType is stored as text in dangMessaegType.
        IMCmdAction obj=initCMDBaseAction(userId,chatType,"2");
        obj.messageId = msgId;
        obj.dangMessaegType = robChatType+"";
        obj.dangUserIds = dangUserIds;
        LKIMMessage cmdMessage = LKIMMessage.createCmdSendMessage(LKJsonUtil.parseObjTJson(obj), userId);
        return cmdMessage;
    }

    /**
     * 初始化cmd确认dang消息
     * @param userId 会话id
     * @param chatType 消息类型
     * @param msgId 消息id
     * @return
     */
    public @NonNull LKIMMessage initCMDAffirmDang(@NonNull String userId,@NonNull String msgId,@NonNull LKIMChatType chatType){
        // Command code "3"; only the message id is added to the base action.
        IMCmdAction obj=initCMDBaseAction(userId,chatType,"3");
        obj.messageId = msgId;
        LKIMMessage cmdMessage = LKIMMessage.createCmdSendMessage(LKJsonUtil.parseObjTJson(obj), userId);
        return cmdMessage;
    }

    /**
     * 初始化cmd 已读回执
     * @param userId 会话id
     * @param chatType 消息类型
     * @param msgId 消息id
     * @return
     */
    public @NonNull LKIMMessage initCMDAck(@NonNull String userId,@NonNull String msgId,@NonNull LKIMChatType chatType){
        // Read receipt uses command code "4", as does the PC variant below.
        IMCmdAction obj=initCMDBaseAction(userId,chatType,"4");
        obj.messageId = msgId;
        LKIMMessage cmdMessage = LKIMMessage.createCmdSendMessage(LKJsonUtil.parseObjTJson(obj), userId);
        return cmdMessage;
    }

    /**
     * 初始化cmd 已读回执 PC
     * @param userId 会话id
     * @param chatType 消息类型
     * @param msgId 消息id
     * @return
     */
    public @NonNull LKIMMessage initCMDAckPC(@NonNull String userId,@NonNull String msgId,@NonNull LKIMChatType chatType,
                                             @NonNull String toNick,@NonNull String toAvatar,@NonNull String toConversationId){
        IMCmdAction obj=initCMDBaseActionPC(userId,chatType,"4",toNick,toAvatar,toConversationId);
        obj.messageId = msgId;
        LKIMMessage cmdMessage = LKIMMessage.createCmdSendMessage(LKJsonUtil.parseObjTJson(obj), userId);
        return cmdMessage;
    }

    /**
     * 初始化cmd修改群信息
     * @param groupId 群id
     * @param groupNick 群名称
     * @param groupAvatar 群头像
     * @param tipMessage 提示信息
     * @param userids 接收的用户id
     * @return
     */
    public @NonNull LKIMMessage initCMDGroupChange(@NonNull String groupId,@NonNull String groupNick,@NonNull String groupAvatar,String tipMessage,String... userids){
        // Always built as a group command with code "5", so conversationId becomes groupId.
        IMCmdAction obj=initCMDBaseAction(groupId,LKIMChatType.GroupChat,"5");
        obj.groupId = groupId;
        obj.groupNick = groupNick;
        obj.groupAvatar = groupAvatar;
        obj.tipMessage = tipMessage;
        // Ids are joined with commas and the trailing comma is cut off, so ("a","b") gives "a,b".
        // With no ids or a null array, toUserIds stays unset.
        if (userids!=null&&userids.length>0){
            StringBuffer sb=new StringBuffer();
            for (String id : userids) {
                sb.append(id+",");
            }
            obj.toUserIds = sb.substring(0,sb.length()-1);
        }
        LKIMMessage cmdMessage = LKIMMessage.createCmdSendMessage(LKJsonUtil.parseObjTJson(obj), groupId);
        return cmdMessage;
    }

    /**
     * 初始化cmd 视频通话 VoIP
     * @param userId 会话id
     * @param action cmd所携带信息的实体类
     * @return
     */
    public @NonNull LKIMMessage initCMDVoIP(@NonNull String userId, @NonNull IMCmdAction action){
        // The action is serialized exactly as given; the caller must fill every field, since no
        // base action is applied.
        LKIMMessage cmdMessage = LKIMMessage.createCmdSendMessage(LKJsonUtil.parseObjTJson(action), userId);
        return cmdMessage;
    }

    /**
     * 初始化cmd //cmd 分为两类0 单聊，1群聊 ，userId，
     * @param msgUserId 单聊时 是用户id群聊时是群id
     * @param chatType
     * @return
     */
    public @NonNull IMCmdAction initCMDBaseAction(@NonNull String msgUserId,
            @NonNull LKIMChatType chatType,@NonNull String msgType){
        // In a single chat conversationId is the sender's own id, while the peer id only reaches
        // the factory as recipient. In a group chat it is the group id. Other chat types leave
        // both conversationType and conversationId unset.
        IMCmdAction cmdAction=new IMCmdAction();
        if (LKIMChatType.SingleChat == chatType){//单聊
            cmdAction.conversationType = "0";
            cmdAction.conversationId = UserManager.getUserId();
        }else if (LKIMChatType.GroupChat == chatType){//群聊
            cmdAction.conversationType = "1";
            cmdAction.conversationId = msgUserId;
        }

        cmdAction.userId = UserManager.getUserId();
        cmdAction.nick = UserManager.getUserNick();
        cmdAction.avatar = UserManager.getUserAvatar();
        cmdAction.messageType = msgType;
        return cmdAction;
    }

    /**
     * 初始化cmd PC
     * @param msgUserId 单聊时 是用户id群聊时是群id
     * @param chatType
     * @return
     */
    public @NonNull IMCmdAction initCMDBaseActionPC(@NonNull String msgUserId,
                         @NonNull LKIMChatType chatType,@NonNull String msgType, @NonNull String toNick, @NonNull String toAvatar, @NonNull String toConversationId){
        // Same rules as initCMDBaseAction; the to-fields and platform are set only for SingleChat
        // or GroupChat and are left unset for any other type.
        IMCmdAction cmdAction=new IMCmdAction();
        if (LKIMChatType.SingleChat == chatType){//单聊
            cmdAction.conversationType = "0";
            cmdAction.conversationId = UserManager.getUserId();
            cmdAction.toNick = toNick;
            cmdAction.toAvatar = toAvatar;
            cmdAction.toConversationId = toConversationId;
            cmdAction.platform = "Android";
        }else if (LKIMChatType.GroupChat == chatType){//群聊
            cmdAction.conversationType = "1";
            cmdAction.conversationId = msgUserId;
            cmdAction.toNick = toNick;
            cmdAction.toAvatar = toAvatar;
            cmdAction.toConversationId = toConversationId;
            cmdAction.platform = "Android";
        }
        cmdAction.userId = UserManager.getUserId();
        cmdAction.nick = UserManager.getUserNick();
        cmdAction.avatar = UserManager.getUserAvatar();
        cmdAction.messageType = msgType;
        return cmdAction;
    }

    /**
     * 接收消息体的base扩展， 只进用于单聊
     *
     * @param userId   用户id
     * @param obj  消息体
     * @return
     */
    public @NonNull LKIMMessage initSingleReceiveBaseExt(@NonNull String userId, @NonNull LKIMMessage obj){
        // Sender attributes come from the peer's local account row, not from UserManager; with no
        // row only conversationType is written.
        obj.setAttribute("conversationType","0");           //conversationType 0单聊 1群聊
        AccountTable tab=AccountDao.getInstance().queryById(userId);
        if (tab!=null){
            obj.setAttribute("userId",tab.account);                  //userId
            obj.setAttribute("nick",tab.nick);                                      //nick
            obj.setAttribute("avatar",tab.avatar);                              //avatar
            obj.setAttribute("position",tab.position);                              //position
            obj.setAttribute("memberId",tab.memberId);
        }
        return obj;
    }

    /**
     * 初始化回复txt 扩展属性
     *
     * @param userId   用户id
     * @param content  内容
     * @param obj 被回复的消息体
     * @param chatType 消息类型
     * @return
     */
    public @NonNull LKIMMessage initReply(@NonNull String userId, @NonNull String content,@NonNull LKIMMessage obj, @NonNull LKIMChatType chatType){
        // Messages built here use messageType "10"; initReplyExt then copies the quoted message's
        // content under a replyType code.
        LKIMMessage txtMessage = LKIMMessage.createTxtSendMessage(content, userId);
        try {
            txtMessage=initBaseExt(userId, txtMessage,chatType);
            txtMessage.setAttribute("messageType","10");
            txtMessage = initReplyExt(txtMessage,obj);
            // replyNick comes from the quoted sender's local account row. If that row is missing,
            // tab is null, and the exception this causes is caught, so the message is returned
            // without replyNick.
            AccountTable tab = AccountDao.getInstance().queryById(obj.getFromAccount());
            txtMessage.setAttribute("replyNick",tab.nick);
        }catch (Exception e){
            e.printStackTrace();
        }
        return txtMessage;
    }

    /**
     * 回复的基础扩展包括各种数据类型
     * @param obj  当前发送的msgObj
     * @param replyObj 被回复的msgObj
     * @return
     */
    private @NonNull LKIMMessage initReplyExt(@NonNull LKIMMessage obj,@NonNull LKIMMessage replyObj){
        // Maps the quoted messageType to replyType: "1" or "10" gives "1" with the text, "3" gives
        // "2", "6" gives "3" and "9" gives "4". Any other type, or a missing one that defaults to
        // "0", adds nothing, not even replyType.
        String replyObjMessageType = replyObj.getAttribute("messageType","0");
        if(TextUtils.equals("10",replyObjMessageType)||TextUtils.equals("1",replyObjMessageType)){
            // The cast depends on types "1" and "10" having been created with text bodies, as
            // initTxt and initReply do.
            LKIMTxtBody data_body = (LKIMTxtBody) replyObj.getLkIMBody();
            obj.setAttribute("extContent",data_body.getMessage());
            obj.setAttribute("replyType","1");
        }else if(TextUtils.equals("3",replyObjMessageType)){
            LKIMImageBody data_body = (LKIMImageBody) replyObj.getLkIMBody();

            // Width and height fall back to "100" when the quoted message lacks them.
            String rImageWidth = replyObj.getAttribute("imageWidth","100");
            String rImageHeight = replyObj.getAttribute("imageHeight","100");
            // Uses the image body's remote URL rather than a local path.
            obj.setAttribute("imagePath",data_body.getRemoteUrl());
            obj.setAttribute("imageWidth",rImageWidth);
            obj.setAttribute("imageHeight",rImageHeight);
            obj.setAttribute("replyType","2");
        }else if(TextUtils.equals("6",replyObjMessageType)){
            String rImagePath = replyObj.getAttribute("imagePath","");
            // For a custom emoji, imagePath is preferred and url is the fallback when it is empty.
            String rUrl = TextUtils.isEmpty(rImagePath)?replyObj.getAttribute("url",""):rImagePath;
            String rImageWidth = replyObj.getAttribute("imageWidth","100");
            String rImageHeight = replyObj.getAttribute("imageHeight","100");
            obj.setAttribute("imagePath",rUrl);
            obj.setAttribute("imageWidth",rImageWidth);
            obj.setAttribute("imageHeight",rImageHeight);
            obj.setAttribute("replyType","3");
        }else if(TextUtils.equals("9",replyObjMessageType)){
            String fileName = replyObj.getAttribute("fileName","");
            String fileType = replyObj.getAttribute("fileType","");
            String fileLength = replyObj.getAttribute("fileLength","");
            String filePath = replyObj.getAttribute("filePath","");
            obj.setAttribute("fileName",fileName);
            obj.setAttribute("fileType",fileType);
            obj.setAttribute("fileLength",fileLength);
            obj.setAttribute("filePath",filePath);
            obj.setAttribute("replyType","4");
        }

        return obj;
    }

    /**
     * 初始化转发回复txt 扩展属性
     *
     * @param userId   用户id
     * @param obj 被转发的消息体
     * @param chatType 消息类型
     * @return
     */
    public LKIMMessage initForwardeReply(String userId, LKIMMessage obj, LKIMChatType chatType){
        // The body is cast before the try block, so a quoted message without a text body throws
        // out of this method.
        LKIMTxtBody body = (LKIMTxtBody) obj.getLkIMBody();
        // The forwarded message's own text becomes the new body, and it is sent again as
        // messageType "10".
        LKIMMessage txtMessage = LKIMMessage.createTxtSendMessage(body.getMessage(), userId);
        try {
            txtMessage=initBaseExt(userId, txtMessage,chatType);
            txtMessage.setAttribute("messageType","10");
            txtMessage = initForwardeReplyExt(txtMessage,obj);
        }catch (Exception e){
            e.printStackTrace();
        }
        return txtMessage;
    }

    /**
     * 转发的基础扩展包括各种数据类型
     * @param obj  当前发送的msgObj
     * @param fwdObj 被转发的msgObj
     * @return
     */
    private @NonNull LKIMMessage initForwardeReplyExt(@NonNull LKIMMessage obj,@NonNull LKIMMessage fwdObj){
        // replyType is copied unchanged and defaults to "0". The reply codes that initReplyExt
        // writes carry extra attributes: "1" text, "2" image, "3" custom emoji and "4" file. The
        // two image types write the path to both imagePath and url.
        String msgType = fwdObj.getAttribute("replyType","0");
        obj.setAttribute("replyType",msgType);
        // replyNick is copied as is, with an empty string when the source lacks it.
        obj.setAttribute("replyNick",fwdObj.getAttribute("replyNick",""));
        if(TextUtils.equals("1",msgType)){
            obj.setAttribute("extContent",fwdObj.getAttribute("extContent",""));
        }else if(TextUtils.equals("2",msgType)){
            // Image reply codes "2" and "3" are handled the same way: imagePath is preferred, url
            // is the fallback, and the result is written to both keys.
            String path = fwdObj.getAttribute("imagePath","");
            if (TextUtils.isEmpty(path)){
                path = fwdObj.getAttribute("url","");
            }
            // Dimensions fall back to "100", matching initReplyExt.
            String imageWidth = fwdObj.getAttribute("imageWidth","100");
            String imageHeight = fwdObj.getAttribute("imageHeight","100");
            obj.setAttribute("imagePath",path);
            obj.setAttribute("url",path);
            obj.setAttribute("imageWidth",imageWidth);
            obj.setAttribute("imageHeight",imageHeight);
        }else if(TextUtils.equals("3",msgType)){
            String path = fwdObj.getAttribute("imagePath","");
            if (TextUtils.isEmpty(path)){
                path = fwdObj.getAttribute("url","");
            }
            String imageWidth = fwdObj.getAttribute("imageWidth","100");
            String imageHeight = fwdObj.getAttribute("imageHeight","100");
            obj.setAttribute("imagePath",path);
            obj.setAttribute("url",path);
            obj.setAttribute("imageWidth",imageWidth);
            obj.setAttribute("imageHeight",imageHeight);
        }else if(TextUtils.equals("4",msgType)){
            // File attributes are copied unchanged, each defaulting to an empty string.
            String fileName = fwdObj.getAttribute("fileName","");
            String fileType = fwdObj.getAttribute("fileType","");
            String fileLength = fwdObj.getAttribute("fileLength","");
            String filePath = fwdObj.getAttribute("filePath","");
            obj.setAttribute("fileName",fileName);
            obj.setAttribute("fileType",fileType);
            obj.setAttribute("fileLength",fileLength);
            obj.setAttribute("filePath",filePath);
            obj.setAttribute("replyType","4");
        }

        return obj;
    }

    /**
     * 初始化合并转发txt 扩展属性
     *
     * @param userId   用户id
     * @param sourceMessageId
     * @param sourceConversationId
     * @param chatType 消息类型
     * @return
     */
    public LKIMMessage initForwardeMerge(String userId, String sourceMessageId, String sourceConversationId, LKIMChatType chatType){
        // A merged forward is a text message with a placeholder body; the actual records are
        // referenced only by id.
        LKIMMessage txtMessage = LKIMMessage.createTxtSendMessage("[聊天记录]", userId);
        try {
            txtMessage=initBaseExt(userId, txtMessage,chatType);
            txtMessage.setAttribute("messageType","11");
            // The source message id goes into extContent and the source conversation id into
            // extJson.
            txtMessage.setAttribute("extContent",sourceMessageId);
            txtMessage.setAttribute("extJson",sourceConversationId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return txtMessage;
    }

    /**
     * 初始化链接
     * @param userId 会话id
     * @param linkTitle 链接的标题
     * @param linkContent 链接的内容
     * @param linkIcon 链接的图标
     * @param linkSource 链接来源
     * @param linkUrl 链接地址
     * @param chatType 消息类型
     * @return
     */
    public @NonNull LKIMMessage initLink(@NonNull String userId,String linkTitle,String linkContent,String linkIcon,String linkSource,@NonNull String linkUrl,@NonNull LKIMChatType chatType){
        // The body is the placeholder prefix followed by the title; since linkTitle is not marked
        // non-null, a null title becomes the text "null".
        LKIMMessage linkMessage = LKIMMessage.createTxtSendMessage("[链接] "+linkTitle,userId);
        try {
            linkMessage =initBaseExt(userId, linkMessage,chatType);
            // Links use messageType "4", and each link field is copied unchanged into its
            // attribute.
            linkMessage.setAttribute("messageType","4");
            linkMessage.setAttribute("linkTitle",linkTitle);
            linkMessage.setAttribute("linkContent",linkContent);
            linkMessage.setAttribute("linkIcon",linkIcon);
            linkMessage.setAttribute("linkSource",linkSource);
            linkMessage.setAttribute("linkUrl",linkUrl);

        }catch (Exception e){
            e.printStackTrace();
        }
        return linkMessage;
    }

}
