/*
 * Plain record of one emergency notice found by global search, holding the sender, content, send
 * time and an int type code.
 */
package cc.vv.btong.module.bt_dang.bean;

/**
 * 功能：全局紧急通知消息记录
 */
public class DangSearchDangMsgObj {

    public String id;        //id

    public String dangId;           // 紧急通知消息ID

    public String userId;           // 发送者ID

    public String userAvatar;       // 发送者头像

    public String userNick;         // 发送者昵称

    public String sendContent;      // 发送内容

    public long sendTime;           // 发送时间

    public int dangType;      // 紧急通知类型：1 语音 2 文本 3 附件

    /**
     * Sets only the display fields. id, dangId and userId stay null, and dangType stays 0, which
     * is outside its 1 to 3 range.
     */
    public DangSearchDangMsgObj(String userAvatar, String userNick, String sendContent, long sendTime) {
        this.userAvatar = userAvatar;
        this.userNick = userNick;
        this.sendContent = sendContent;
        this.sendTime = sendTime;
    }
}
