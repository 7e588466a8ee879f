package cc.vv.btong.module.bt_dang.bean;

import java.io.Serializable;

/**
 * 创建 紧急通知 消息实体类
 *
 */
public class CreateDangParams implements Serializable {

    public String account;                  // 会话ID
    public int chatType;                    // 会话类型：1 C2C，2 C2G
    public String imMessageId;              // 消息Id
    public int messageType;                 // 消息类型，0=文本消息，1=报事，2=报修，3=收藏或转发
    public int fileType;                    // 文件类型： 1图片，2压缩包，3文档，4PPT，5语音，6视频    P.S 只有 消息类型为 2 的时候 才有此参数
    public String fileName;                 // 文件名，注意包括后缀名  P.S 只有 消息类型为 2 的时候 才有此参数
    public String size;                     // 文件大小,字节为单位     P.S 只有 消息类型为 2 的时候 才有此参数
    public int duration;                    // 文件图片时长（视频，语音）单位：秒
    public String localUrl;                 // 本地文件路径，多个逗号隔开 P.S 图片 视频 语音类型
    public String remoteUrl;                // 服务器文件路径，多个逗号隔开  P.S 图片 视频 语音类型
    public String des;                      // 描述

    /**
     * 新建 紧急通知 消息实体类
     *
     * @param account 会话ID
     */
    public CreateDangParams(String account) {
        // Only account is set, so every other field keeps its Java default: messageType starts at
        // 0 (text), while chatType and fileType start at 0, which matches none of their listed
        // codes.
        this.account = account;
    }


}
