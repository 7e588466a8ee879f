/*
 * Holds seven string constants, implicitly public static final and each equal to its own name,
 * that label IM refresh, insert, delete and recall events.
 */
package cc.vv.btongbaselibrary.component.service.center.im.vFinal;

public interface IMReceiverKey {
    String IM_REFRESH_CACHE = "IM_REFRESH_CACHE";//添加会话刷新
    String IM_REFRESH_GROUPINFO = "IM_REFRESH_GROUPINFO";//刷新群信息资料
    String IM_INSERT_MESSAGE_CACHE = "IM_INSERT_MESSAGE_CACHE";//发送消息缓存
    String IM_REFRESH_MESSAGE = "IM_REFRESH_MESSAGE";//发送消息刷新
    String IM_DELETE_MESSAGE = "IM_DELETE_MESSAGE";//删除消息
    String IM_INSERT_MESSAGE_REPEAL = "IM_INSERT_MESSAGE_REPEAL";//撤回插入
    String IM_REFRESH_CONVERSATION = "IM_REFRESH_CONVERSATION";//刷新会话管理
}
