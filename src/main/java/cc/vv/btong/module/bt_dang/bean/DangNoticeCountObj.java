/*
 * Serializable holder for the unread counts of an emergency notice history; all three counts start
 * at 0.
 */
package cc.vv.btong.module.bt_dang.bean;

import java.io.Serializable;

/**
 * 功能：紧急通知历史未读数量
 */
public class DangNoticeCountObj implements Serializable {

    public int total;               // 总数量
    public int dangCount;           // 紧急通知未读数量
    public int replyCount;          // 回复数量
}
