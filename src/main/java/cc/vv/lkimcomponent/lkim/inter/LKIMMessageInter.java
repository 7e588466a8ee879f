package cc.vv.lkimcomponent.lkim.inter;

import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;

import java.util.List;

/**
 * 消息操作
 */

public interface LKIMMessageInter {
    /**
     * 成功回调
     * @param list 消息类型LKIMMessage集合
     */
    void success(List<LKIMMessage> list);

    /**
     * 失败回调
     */
    void faile();
}
