/*
 * Collects the string keys that IM screens use to hand values to each other, as interface
 * constants that are implicitly public, static and final. All but two values equal their constant
 * names, so a key's text shows which constant set it.
 */
package cc.vv.btongbaselibrary.component.service.center.im.vFinal;

public interface IMIntentKey {

    String IM_BUSINESSID = "IM_BUSINESSID";//云信业务id
    String IM_ACCOUNT = "IM_ACCOUNT";//传递云信ID
    String IM_IMMESSGES = "IM_IMMESSGES";//传递群消息
    String IM_FORWARDEMERGE = "IM_FORWARDEMERGE";//传递消息伪装数据集合
    String IM_FORWARDEMERGES = "IM_FORWARDEMERGES";//传递转发数据集合
    String IM_HASSELECTDATA = "IM_HASSELECTDATA";//传递转发数据集合
    String IM_ISSEND = "IM_ISSEND";//传递转发数据
    String IM_ISPHIZ = "IM_ISPHIZ";//传递消息是否为伪装消息
    String IM_IMMESSGE = "IM_IMMESSGE";//传递消息
    String IM_CONVERSATIONTYPE = "IM_CONVERSATIONTYPE";//传递会话类型
    String GROUP_OWNER_MANAGE = "GROUP_OWNER_MANAGE";//传递群主管理员转让
    String HASOWNERAT = "HASOWNERAT";//传递@群主
    String MEMBER_INFOR = "MEMBER_INFOR";//传递群成员数据
    String MEMBER_DELETE = "MEMBER_DELETE";//传递删除群成员数据
    String MEMBER_HAS_MULTISELECT = "MEMBER_HAS_MULTISELECT";//传递群成员多选
    String GROUP_TYPE = "GROUP_TYPE";//传递群成员类型
    String TRANSFER_GROUP_MANAGE = "TRANSFER_GROUP_MANAGE";//传递转让管理员
    String GROUP_OWNER_AT = "GROUP_OWNER_AT";//传递@群主
    String GROUP_SELECT_MEMBER = "GROUP_SELECT_MEMBER";//传递添加的群成员
    String GROUP_SELECT_MEMBER_IDS = "GROUP_SELECT_MEMBER_IDS";//传递已经存在的群成员
    String IS_SELECTME = "IS_SELECTME";//返回是否被选中
    String IM_SECURITY_TAG = "IM_SECURITY_TAG";//传递是否为隐私消息标示
    String IM_MESSAGE_REPEALID = "IM_MESSAGE_REPEALID";//传递撤回消息ID
    String IM_OPERATETAG = "IM_OPERATETAG";//传递操作标示
    String IM_MESSAGE_ID = "IM_MESSAGE_ID";//消息对象
    String IM_MESSAGE_IDS = "IM_MESSAGE_IDS";//消息对象集合
    String IM_CREATEDANGPARAMS = "IM_CREATEDANGPARAMS";//创建当传递对象

    String INTENT_MEMBER_ID = "INTENT_MEMBER_ID";//成员id
    String INTENT_GROUP_ID = "INTENT_GROUP_ID";//群id
    String INTENT_IS_GROUP_MANAGER = "INTENT_IS_GROUP_MANAGER";//是否是群管理员
    String TITLE = "TITLE";//标题
    String INTENT_SINGLE_ID = "INTENT_SINGLE_ID";//单聊id
    String UNREADMEMBERIDS = "UNREADMEMBERIDS";//未读人数id
    String READMEMBERIDS = "READMEMBERIDS";//已读人数id
    String HINT_MSG = "HINT_MSG";//用户提示
    String INTENT_PASSPORT_ID = "INTENT_PASSPORT_ID";//通行证id
    /**
     * This constant and INTENT_CHANGE_GROUP_NAME_AFTER hold the same string, so an Intent or
     * Bundle keeps only the last value put under either one, and reading one returns what was
     * stored with the other.
     */
    String INTENT_CHANGE_GROUP_NAME_BEFOR = "INTENT_CHANGE_GROUP_NAME";//群名称before
    String INTENT_CHANGE_GROUP_NAME_AFTER = "INTENT_CHANGE_GROUP_NAME";// 群名算after
    String IM_INDEX = "IM_INDEX";//下标
    String INTENT_NEED_REFRUSH="INTENT_NEED_REFRUSH";//需要更新UI
}
