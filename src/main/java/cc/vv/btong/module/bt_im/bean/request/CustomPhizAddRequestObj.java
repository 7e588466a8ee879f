/*
 * Request body for adding a custom emoticon. Width, height, size and type are all sent as strings,
 * not numbers, so callers must format them before sending.
 */
package cc.vv.btong.module.bt_im.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * description：自定义表情添加请求数据实体类
 */

public class CustomPhizAddRequestObj extends BaseRequestObj {

    public String emoticonWide;         // 表情宽
    public String emoticonHigh;        // 表情高
    /**
     * Starts as the literal text [表情], so a request whose name is never set still sends a name.
     */
    public String emoticonName = "[表情]";               // 表情名称，默认[表情]
    public String emoticonSize;        // 表情大小       单位-字节（byte）
    public String emoticonUrl;   // 全尺寸的网络地址
    public String thumbnailUrl; // 缩略图
    public String emoticonType;        // 表情类型 1.png 2.gif
    public String userId;   // 用户id

    /**
     * Lists every field with each value in single quotes, so a null field prints as 'null' inside
     * the quotes.
     */
    @Override
    public String toString() {
        return "CustomPhizAddRequestObj{" +
                "emoticonName='" + emoticonName + '\'' +
                ", emoticonWide='" + emoticonWide + '\'' +
                ", emoticonHigh='" + emoticonHigh + '\'' +
                ", emoticonSize='" + emoticonSize + '\'' +
                ", emoticonUrl='" + emoticonUrl + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", emoticonType='" + emoticonType + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
