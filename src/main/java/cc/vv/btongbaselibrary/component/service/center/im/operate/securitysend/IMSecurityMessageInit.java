/*
 * Builds outgoing secret-chat IM messages. Each content method creates a base message through an
 * LKIMMessage factory, stamps it through initBaseExt with the current user's identity from
 * UserManager and a security flag of "1", then adds a messageType code and its own attributes.
 * Location, card, file and custom-sticker messages travel as text messages with a bracketed
 * placeholder body, so a receiver reads the attributes to render them. The CMD methods serialize
 * an IMCmdAction to JSON and strip the "0001" prefix from the account before addressing the
 * command. One lazily created instance is shared through getInstance.
 */
package cc.vv.btongbaselibrary.component.service.center.im.operate.securitysend;

import android.support.annotation.NonNull;

import cc.vv.btongbaselibrary.component.service.center.im.bean.IMCmdAction;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lklocationcomponent.location.bean.LocationChooseObj;

/**
 * @Description: 机密消息的初始化
 */

public class IMSecurityMessageInit {

    /**
     * Lazily created shared instance, set once by getInstance and never reset.
     */
    private static IMSecurityMessageInit mInstance;

    private IMSecurityMessageInit() {
    }

    /**
     * Checks for null both outside and inside the class lock, so concurrent first calls create one
     * object and later calls skip the lock entirely.
     */
    public static IMSecurityMessageInit getInstance() {
        if (mInstance == null) {
            synchronized (IMSecurityMessageInit.class) {
                if (mInstance == null) {
                    mInstance = new IMSecurityMessageInit();
                }
            }
        }
        return mInstance;
    }

    /**
     * 发送文字消息
     *
     * @param account 会话标识
     * @param content 发送文字
     */
    @NonNull
    public LKIMMessage initTxt(@NonNull String account, @NonNull String content) {
        LKIMMessage message = LKIMMessage.createTxtSendMessage(content, account);
        // Attribute failures are caught and printed, so the caller still receives the message
        // built by the factory, possibly without the base or type attributes.
        try {
            message = initBaseExt(message);
            message.setAttribute("messageType", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 发送语音消息
     *
     * @param account
     * @param voicePath
     * @param second    录音时常
     */
    @NonNull
    public LKIMMessage initVoice(@NonNull String account, @NonNull String voicePath, int second) {
        LKIMMessage message = LKIMMessage.createVoiceSendMessage(voicePath, second, account);
        try {
            message = initBaseExt(message);
            message.setAttribute("messageType", "2");
            // The duration is also written as a string attribute, alongside the seconds already
            // passed to the voice factory.
            message.setAttribute("duration", String.valueOf(second));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 发送图片消息
     *
     * @param account
     * @param ImagePath 图片本地地址
     */
    @NonNull
    public LKIMMessage initImage(@NonNull String account, @NonNull String ImagePath) {
        LKIMMessage message = LKIMMessage.createImageSendMessage(ImagePath, account);
        try {
            // The local image's pixel size is read before any attribute is set; if either read
            // throws, the catch skips initBaseExt and the type attributes too, so the message
            // keeps only what createImageSendMessage set.
            int width = LKImage.convert().getImageWidth(ImagePath);
            int height = LKImage.convert().getImageHeight(ImagePath);
            message = initBaseExt(message);
            message.setAttribute("messageType", "3");
            message.setAttribute("imageWidth", String.valueOf(width));
            message.setAttribute("imageHeight", String.valueOf(height));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 自定义表情发送
     *
     * @param account
     * @param imagePath
     * @param ImageWidth
     * @param ImageHeight
     */
    public LKIMMessage initCustomPhiz(String account, String imagePath, String ImageWidth, String ImageHeight) {
        // The sticker is sent as a text message with a fixed placeholder body; its size arrives as
        // strings and is stored as given, and imagePath is written under both the imagePath and
        // url keys.
        LKIMMessage message = LKIMMessage.createTxtSendMessage("[自定义表情]", account);
        try {
            message = initBaseExt(message);
            message.setAttribute("messageType", "6");
            message.setAttribute("imageWidth", ImageWidth);
            message.setAttribute("imageHeight", ImageHeight);
            message.setAttribute("imagePath", imagePath);
            message.setAttribute("url", imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 视频消息构建
     *
     * @param account
     * @param videoPath
     * @param thumbPath
     * @param length
     */
    @NonNull
    public LKIMMessage initVideo(@NonNull String account, @NonNull String videoPath, @NonNull String thumbPath, int length) {
        LKIMMessage message = LKIMMessage.createVideoSendMessage(videoPath, thumbPath, length, account);
        try {
            message = initBaseExt(message);
            message.setAttribute("messageType", "5");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 发送位置消息
     *
     * @param account
     * @param locationChooseObj 位置实体类
     */
    @NonNull
    public LKIMMessage initLocation(@NonNull String account, @NonNull LocationChooseObj locationChooseObj) {
        // Location travels as a text message with a placeholder body; latitude and longitude are
        // turned into strings with String.valueOf before being stored.
        LKIMMessage message = LKIMMessage.createTxtSendMessage("[位置]", account);
        try {
            message = initBaseExt(message);
            message.setAttribute("messageType", "7");
            message.setAttribute("locationName", locationChooseObj.locationTitle);
            message.setAttribute("locationAdress", locationChooseObj.loationAddress);
            message.setAttribute("locationImgPath", locationChooseObj.imageUrl);
            message.setAttribute("latitude", String.valueOf(locationChooseObj.latitude));
            message.setAttribute("longitude", String.valueOf(locationChooseObj.longtitude));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 名片传递
     *
     * @param account
     * @param cardId
     * @param cardName
     * @param cardImgPath
     * @param cardPosition
     * @param cardMemberId
     */
    @NonNull
    public LKIMMessage initCard(@NonNull String account, @NonNull String cardId, @NonNull String cardName, @NonNull String cardImgPath, @NonNull String cardPosition, @NonNull String cardMemberId) {
        // All card data rides in attributes on a text message whose body is only a placeholder.
        LKIMMessage message = LKIMMessage.createTxtSendMessage("[名片]", account);
        try {
            message = initBaseExt(message);
            message.setAttribute("messageType", "8");
            message.setAttribute("cardId", cardId);
            message.setAttribute("cardName", cardName);
            message.setAttribute("cardImgPath", cardImgPath);
            message.setAttribute("cardPosition", cardPosition);
            message.setAttribute("cardMemberId", cardMemberId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 发送文件消息
     *
     * @param account      目标
     * @param fileCacahUrl 文件缓存地址
     * @param fileName     文件名称
     * @param fileType     文件类型
     * @param fileSize     文件大小
     */
    @NonNull
    public LKIMMessage initFile(@NonNull String account, @NonNull String fileCacahUrl, @NonNull String fileName, @NonNull String fileType, @NonNull String fileSize) {
        LKIMMessage message = LKIMMessage.createTxtSendMessage("[文件]", account);
        try {
            message = initBaseExt(message);
            // fileSize is stored under the key fileLength and the cache path under filePath.
            message.setAttribute("messageType", "9");
            message.setAttribute("fileName", fileName);
            message.setAttribute("fileType", fileType);
            message.setAttribute("fileLength", fileSize);
            message.setAttribute("filePath", fileCacahUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }


    /**
     * Changes and returns the same message object, reading the sender's id, nick, avatar, position
     * and member id from UserManager at call time and setting conversationType "0",
     * readMembersCount "0" and security "1". Every content method above calls it before adding its
     * own keys.
     */
    @NonNull
    public LKIMMessage initBaseExt(@NonNull LKIMMessage message) {
        message.setAttribute("conversationType", "0");
        message.setAttribute("userId", UserManager.getUserId());
        message.setAttribute("nick", UserManager.getUserNick());
        message.setAttribute("avatar", UserManager.getUserAvatar());
        message.setAttribute("position", UserManager.getPosition());
        message.setAttribute("memberId", UserManager.getMemberId());
        message.setAttribute("readMembersCount", "0");
        message.setAttribute("security", "1");
        return message;
    }

    /**
     * cmd 命令 撤回消息
     *
     * @param account   会话标示
     * @param messageId 消息id
     */
    @NonNull
    public LKIMMessage initCMDRepeal(@NonNull String account, @NonNull String messageId) {
        // Action type "1" marks a recall; the base action supplies the sender fields and messageId
        // names the message being recalled.
        IMCmdAction imCmdAction = initCMDBaseAction("1");
        imCmdAction.messageId = messageId;
        // Strips the four-character "0001" prefix so the command is addressed to the bare account;
        // for example "0001abc" becomes "abc", while "abc" is left unchanged.
        account = account.startsWith("0001")
                ? account.substring(4) : account;
        return LKIMMessage.createCmdSendMessage(LKJsonUtil.parseObjTJson(imCmdAction), account);
    }

    /**
     * cmd 命令 消息回执
     *
     * @param account   会话标示
     * @param messageId 消息id
     */
    @NonNull
    public LKIMMessage initCMDAck(@NonNull String account, @NonNull String messageId) {
        // Same shape as the recall command, but with action type "4" for the receipt.
        IMCmdAction imCmdAction = initCMDBaseAction("4");
        imCmdAction.messageId = messageId;
        account = account.startsWith("0001")
                ? account.substring(4) : account;
        return LKIMMessage.createCmdSendMessage(LKJsonUtil.parseObjTJson(imCmdAction), account);
    }

    /**
     * cmd 命令 通用消息
     *
     * @param account
     * @param imCmdAction 自定义实体类
     */
    @NonNull
    public LKIMMessage initCMDVoIP(@NonNull String account, @NonNull IMCmdAction imCmdAction) {
        // Sends a caller-built action with only the prefix stripped; unlike the other CMD methods
        // it does not go through initCMDBaseAction, so the sender fields are whatever the caller
        // filled in.
        account = account.startsWith("0001")
                ? account.substring(4) : account;
        return LKIMMessage.createCmdSendMessage(LKJsonUtil.parseObjTJson(imCmdAction), account);
    }

    /**
     * 获取cmd命令基类实体
     *
     * @param action_type 类型
     */
    @NonNull
    public IMCmdAction initCMDBaseAction(@NonNull String action_type) {
        // The conversation id is the current user's id with the "0001" prefix, for example user id
        // "42" gives "000142"; conversationType is "0", as in initBaseExt.
        IMCmdAction imCmdAction = new IMCmdAction();
        imCmdAction.conversationType = "0";
        imCmdAction.conversationId = "0001" + UserManager.getUserId();
        imCmdAction.userId = UserManager.getUserId();
        imCmdAction.nick = UserManager.getUserNick();
        imCmdAction.avatar = UserManager.getUserAvatar();
        imCmdAction.messageType = action_type;
        return imCmdAction;
    }
}
