package cc.vv.btongbaselibrary.component.service.center.im.vFinal;

/**
 * 消息字段扩展key
 */
public interface IMExtKey {
    String EXTKEY_DURATION = "duration";//语音时长
    String EXTKEY_FILENAME = "fileName";//文件名
    String EXTKEY_FILETYPE = "fileType";//文件类型
    String EXTKEY_FILEPATH = "filePath";//文件地址
    String EXTKEY_FILELENGTH = "fileLength";//文件大小
    String EXTKEY_ISPLAY = "isPlay";//是否播放过
    String EXTKEY_VOICETRANSFERSTATE = "voiceTransferState";//语音转换功能状态
    String EXTKEY_VOICETRANSFERWORDS = "voiceTransferWords";//语音转换的汉字
    String EXTKEY_READMEMBERSCOUNT = "readMembersCount";//已读人数
    /**
     * Capital "U" is part of the stored name; keep it as written.
     */
    String EXTKEY_UNREADMEMBERSCOUNT = "UnreadMembersCount";//未读人数
    String EXTKEY_READMEMBERIDS = "readMemberIds";//已读人数id
    String EXTKEY_UNREADMEMBERIDS = "unReadMemberIds";//未读人数id
    String EXTKEY_MESSAGEID = "messageId";//消息ID
    /**
     * "Dang" keys are used as named.
     */
    String EXTKEY_DANGMSGID = "dangMsgId";//当呢ID
    String EXTKEY_ISDANG = "isDang";//是否当为标识
    String EXTKEY_MESSAGETYPE = "messageType";//消息类型
    String EXTKEY_URL = "url";//添加人URL
    String EXTKEY_ATMEMBERSIDSTR = "atMembersIdStr";//@人的ID字符串
    String EXTKEY_FAVOR = "favor";//是否免打扰
    String EXTKEY_TOP = "top";//是否置顶
    String EXTKEY_ISATME = "isAtMe";//是否@我
    String EXTKEY_NICK = "nick";//名字
    String EXTKEY_USERID = "userId";//用户ID
    String EXTKEY_AVATAR = "avatar";//头像
    String EXTKEY_TONICK = "toNick";//消息接收者名字
    String EXTKEY_TOAVATAR = "toAvatar";//消息接收者头像
    String EXTKEY_CONVERSATIONTYPE = "conversationType";//云信会话类型
    String EXTKEY_TO_CONVERSATIONID = "toConversationId";//接收者聊天ID
    String EXTKEY_SELECTSTATE = "selectState";//选中状态
    String EXTKEY_POSITION = "position";//消息位置
    String EXTKEY_DND = "dnd";//是否消息免打扰
    String EXTKEY_CARDID = "cardId";//名片id
    String EXTKEY_CARDMEMBERID = "cardMemberId";//名片人员id
    String EXTKEY_CARDNAME = "cardName";//名片名称
    String EXTKEY_CARDPOSITION = "cardPosition";//名片职位
    String EXTKEY_CARDIMGPATH = "cardImgPath";//名片头像
    String EXTKEY_LOCATIONNAME = "locationName";//位置名称
    String EXTKEY_LOCATIONADRESS = "locationAdress";//位置地址
    String EXTKEY_LATITUDE = "latitude";//当前定位地址位置（纬度）
    String EXTKEY_LONGITUDE = "longitude";//当前定位地址位置（经度）
    String EXTKEY_LOCATIONIMGPATH = "locationImgPath";//当前定位地址位置（图片）
    String EXTKEY_PLATFORM = "platform";//用户来源平台android/ios
    String EXTKEY_SECURITY = "security";//是否隐私消息
    String EXTKEY_IMAGEPATH = "imagePath";//图片地址
    String EXTKEY_IMAGEHEIGHT = "imageHeight";//图片高度
    String EXTKEY_IMAGEWIDTH = "imageWidth";//图片宽度
    String EXTKEY_LINKICON = "linkIcon";//分享链接图地址
    String EXTKEY_LINKSOURCE = "linkSource";//分享链接来源
    String EXTKEY_LINKTITLE = "linkTitle";//分享链接标题
    String EXTKEY_LINKCONTENT = "linkContent";//分享链接内容
    String EXTKEY_LINKURL = "linkUrl";//分享链接地址
    String EXTKEY_GROUPID = "groupId";//群id
    String EXTKEY_GROUPMEMERCOUNT = "groupMemerCount";//群成员数量
    String EXTKEY_GROUPNICK = "groupNick";//群名称
    String EXTKEY_GROUPAVATAR = "groupAvatar";//群头像
    String EXTKEY_EXTCONTENT = "extContent";//扩展内容字段
    String EXTKEY_EXTJSON = "extJson";//扩展类定义字段
    String EXTKEY_TOMEMBERID = "toMemberId";//消息发送人id
    String EXTKEY_ACKTIME = "ackTime";//消息回执时间
    String EXTKEY_TIMESTAMP = "timeStamp";//消息创建时间
    /**
     * Lowercase twin of EXTKEY_TIMESTAMP. Both names can appear, so readers may need to check
     * each.
     */
    String EXTKEY_TIMESTAMP_LOWER = "timestamp";//消息创建时间,服务端使用字段但不统一
    String EXTKEY_READSTATUS = "readStatus";//已读状态
    String EXTKEY_REPLYNICK = "replyNick";//回复消息时昵称
    String EXTKEY_REPLYTYPE = "replyType";//回复消息时消息类型
    String EXTKEY_DRAFTTEXT="draftText";//草稿文字
    String EXTKEY_DRAFTAT="draftAt";//草稿@字段
    String EXTKEY_AVATAREXTURL="avatarExtUrl";//头像本地路径
    String EXTKEY_AVATAREXTFAILURETIME="avatarExtFailureTime";//头像路径失效时间
    /**
     * The stored field is "dangUnReadCount", not the constant's name.
     */
    String EXTKEY_DANGTOTALCOUNT="dangUnReadCount";//会话总回执数
    String EXTKEY_DANGREADCOUNT="dangReadCount";//会话已读数
}
