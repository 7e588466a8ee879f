package cc.vv.lkimcomponent.lkim.inter;

import cc.vv.lkimcomponent.lkim.bean.LKIMConversation;

import java.util.List;

/**
 * 会话操作
 */

public interface LKIMConversationInter {
    /**
     * 成功回调
     * @param list 会话类型LKIMConversation集合
     */
    void success(List<LKIMConversation> list);

    /**
     * 失败回调
     */
    void faile();
}
