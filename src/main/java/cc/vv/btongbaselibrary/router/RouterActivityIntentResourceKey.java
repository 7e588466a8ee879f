/*
 * Maps each target screen to a string constant whose value is the fully qualified name of that
 * Activity class, with a Chinese note above each naming the page. The constants hold no logic.
 * RouterConfig reads every public field of this interface by reflection at start-up, loads the
 * class named by each value and registers it with RouterActivity under that same value string.
 * Callers then pass the constant to RouterTransferCenterUtil to build an Intent, so one module can
 * open a page in another without a compile-time reference to its class.
 */
package cc.vv.btongbaselibrary.router;

/**
 * Fields of an interface are implicitly public static final, so getFields picks up every constant
 * declared here, and adding a line is all the registration a page needs. The registry key is the
 * string value, not the field name: KEY_BT_LOG_H5_WEB and KEY_BT_WEB_ACTIVITY hold the same value,
 * so both open the same Activity. A value whose class is not in the built app is skipped at
 * registration, and a later lookup with it yields an empty Intent rather than an error.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public interface RouterActivityIntentResourceKey {

    //登陆
    String KEY_BT_LOGIN_LOGIN_ACTIVITY = "cc.vv.btong.module_login.ui.activity.LoginActivity";
    //验证码登陆
    String KEY_BT_CODE_LOGIN_ACTIVITY = "cc.vv.btong.module_login.ui.activity.CodeLoginActivity";
    //短信验证码登陆
    String KEY_BT_MESSAGE_CODE__LOGIN_ACTIVITY = "cc.vv.btong.module_login.ui.activity.MessageCodeLoginActivity";
    //锁屏
    String KEY_BT_LOCK_SCREEN_ACTIVITY = "cc.vv.btong.module_mine.ui.activity.LockScreenActivity";
    //我的收藏
    String KEY_BT_COLLECT_ACTIVITY = "cc.vv.btong.module_collect.ui.activity.CollectActivity";

    //手势密码h5页面
    String KEY_BT_GESTURE_H5_WEB = "cc.vv.btong.module.bt_work.ui.activity.GesturePwdWebActivity";
    // 日志明细 h5页面
    String KEY_BT_LOG_H5_WEB = "cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity";
    // 日志明细 h5页面(无标题)
    String KEY_BT_LOG_NO_TITLE_H5_WEB = "cc.vv.btong.module.bt_work.ui.activity.JobOptionNoTitleWebActivity";
    // 打开H5
    String KEY_BT_WEB_ACTIVITY = "cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity";
    // 下载文件
    String KEY_BT_FILE_DOWNLOAD = "cc.vv.btong.module.bt_work.ui.activity.FileDownLoadActivity";
    // 公共  定位
    String KEY_BT_LOCATION_NEW_ACTIVITY = "cc.vv.lklocationcomponent.location.activity.LocationNewActivity";
    //通知公告页面
    String KEY_BT_ORG_NOTICE = "cc.vv.btong.module.bt_work.ui.activity.WorkNoticeActivity";

    //B通主页页面
    String KEY_BT_B_TONG_ACTIVITY = "cc.vv.btong.module.bt_main.ui.BTongActivity";

    //通讯模块分割线    ============================
    //我的私聊设置页面
    String KEY_BT_PRIVATE_SETTING_ACTIVITY = "cc.vv.btong.module_mine.ui.activity.SecuritySetActivity";
    //扫一扫/二维码
    String KEY_BT_SCAVENGER = "cc.vv.btong.module_zx.CaptureActivity";
    //扫一扫确认登录
    String KEY_BT_SCAVENGER_CONFIRM = "cc.vv.btong.module.bt_im.ui.activity.clerk.ScavengerLoginActivity";

    //单聊
    String KEY_BT_IM_SINGLE_ACTIVITY = "cc.vv.btong.module.bt_im.ui.activity.ordinary.SingleActivity";
    //群聊
    String KEY_BT_IM_GROUP_ACTIVITY = "cc.vv.btong.module.bt_im.ui.activity.ordinary.GroupActivity";
    //小秘书链接会话
    String KEY_BT_IM_CLERK_ACTIVITY = "cc.vv.btong.module.bt_im.ui.activity.clerk.ClerkActivity";

    //私聊列表页面
    String KEY_BT_PRIVATE_LIST_ACTIVITY = "cc.vv.btong.module.bt_im.ui.activity.security.SecurityListActivity";
    //私聊模式聊天界面
    String KEY_BT_PRIVATE_CHAT_ACTIVITY = "cc.vv.btong.module.bt_im.ui.activity.security.SecurityActivity";
    //我的私聊查看排行榜
    String KEY_BT_PRIVATE_RANK_ACTIVITY = "cc.vv.btong.module_mine.ui.activity.SecurityRankActivity";


    //通讯模块分割线  =======================================================->


    //人员搜索页面
    String KEY_BT_ORG_SEARCH_ACTIVITY = "cc.vv.btong.module_organizational.ui.activity.OrgSearchActivity";
    //查找联系人信息页面
    String KEY_BT_ORG_CONTACTS_INFO_ACTIVITY = "cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity";
    //选择人员页面
    String KEY_BT_ORG_SEL_CONTACTS_ACTIVITY = "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity";
    //组织通 选择群成员页面
    String KEY_BT_ORG_SEL_GROUP_MEMBER_ACTIVITY = "cc.vv.btong.module_organizational.ui.activity.SelectGroupMemberActivity";

    //通讯中心--》组织通 分割线    ============================
    //组织通 打开新建档案页面
    String KEY_BT_ORG_NEW_DANG_ACTIVITY = "cc.vv.btong.module.bt_dang.ui.activity.NewDangActivity";

    //全局搜索
    String KEY_BT_ALL_SEARCH_ACTIVITY = "cc.vv.btong.module_globalsearch.activity.AllSearchActivity";

    //修改设备名称
    String KEY_BT_MODIFY_DEVICE_ACTIVITY = "cc.vv.btong.module_mine.ui.activity.ModifyDeviceNameActivity";
    //Voip服务=======================================================
    //VoIP单聊语音
    String KEY_BT_SINGLE_VOICE_ACTIVITY = "cc.vv.btong.module_voip.activity.SingleVoiceActivity";
    //VoIP单聊视频
    String KEY_BT_SINGLE_VIDEO_ACTIVITY = "cc.vv.btong.module_voip.activity.SingleVideoActivity";

    //VoIP群聊语音
    String KEY_BT_GROUP_VOICE_ACTIVITY = "cc.vv.btong.module_voip.activity.GroupVoiceActivity";

    //VoIP群聊视频
    String KEY_BT__GROUP_VIDEO_ACTIVITY = "cc.vv.btong.module_voip.activity.GroupVideoActivity";

    //会议列表页面
    String KEY_BT_VOIP_RECORD_ACTIVITY = "cc.vv.btong.module_voip.activity.VoipRecordsActivity";

    //会议准备页面
    String KEY_BT_VOIP_MEETING_PREPARE_ACTIVITY = "cc.vv.btong.module_voip.activity.MeetingPrepareActivity";

    /*任务模块=============================================================*/
    //任务列表
    String KEY_BT_TASK_TASKACTIVITY = "cc.vv.btong.module_task.ui.activity.TaskActivity";


    //档案通用
    //档案详情
    String KEY_BT_DANG_DETAIL_ACTIVITY = "cc.vv.btong.module.bt_dang.ui.activity.DangDetailActivity";


    //图片查看器
    String KEY_BT_IMAGE_WATCHER_ACTIVITY = "cc.vv.btongbaselibrary.ui.view.image.ImageWatcherActivity";



}
