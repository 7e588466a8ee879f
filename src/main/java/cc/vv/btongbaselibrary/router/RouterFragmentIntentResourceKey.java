package cc.vv.btongbaselibrary.router;

/**
 * 为了统一 将路由跳转 对应关键字 统一维护
 */
public class RouterFragmentIntentResourceKey {

    //档案
    public static final String KEY_BT_DANG_DANG_FRAGMENT = "cc.vv.btong.module.bt_dang.ui.fragment.DangFragment";

    //组织
    public static final String KEY_BT_ORG_ORG_FRAGMENT = "cc.vv.btong.module_organizational.ui.fragment.OrgFragment";

    //我的
    public static final String KEY_BT_USER_USER_FRAGMENT = "cc.vv.btong.module_mine.ui.fragment.UserFragment";

    //工作
    public static final String KEY_BT_WORK_WORK_FRAGMENT = "cc.vv.btong.module.bt_work.ui.fragment.WorkFragment";

    //聊天
    public static final String KEY_BT_IM_IM_FRAGMENT = "cc.vv.btong.module.bt_im.ui.fragment.IMFragment";
}
