/*
 * Groups int constants in one interface so any class can refer to them by name; the values form
 * two separate blocks, 4001–4002 and 1001–1016, and no two are equal, so each can be told apart in
 * a single switch.
 */
package cc.vv.btong.module.bt_im.vFinal;

public interface IMIntentRequestKey {

    int REQUEST_GROUP_MEMBER_DELETE = 4002;

    int REQUEST_CHANGE_GROUP_NAME = 4001;

    int       REQUEST_KEY_1001                     = 1001;//新建群
    int       REQUEST_KEY_1002                     = 1002;//刷新圈子
    int       REQUEST_KEY_1003                     = 1003;//更多按钮中添加成员
    int       REQUEST_KEY_1004                     = 1004;//刷新圈子删除自己
    int       REQUEST_KEY_1005                     = 1005;//消息列表模糊查询
    /**
     * 1006, 1015 and 1016 have no note beside them; any new key must keep every value here unique.
     */
    int       REQUEST_KEY_1006                     = 1006;

    int       REQUEST_KEY_1007                     = 1007;//成员列表模糊查询
    int       REQUEST_KEY_1008                     = 1008;//新建群查询
    int       REQUEST_KEY_1009                     = 1009;//单聊模糊查询

    int       REQUEST_KEY_1010                     = 1010;//动态@成员
    int       REQUEST_KEY_1011                     = 1011;//e_mail选择
    int       REQUEST_KEY_1012                     = 1012;//e_mail找地址
    int       REQUEST_KEY_1013                     = 1013;//e_mail添加成员
    int       REQUEST_KEY_1014                     = 1014;//E_mail有通讯录选择创建

    int       REQUEST_KEY_1015                     = 1015;
    int       REQUEST_KEY_1016                     = 1016;
}
