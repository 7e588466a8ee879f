package cc.vv.btong.module.bt_im.ui.activity.clerk;

/**
 * 群消息已读/未读成员（办事员会话）：the same screen as the ordinary chat's; the clerk chat
 * handles its result (request 1011) the same way.
 */
public class IMMessageSureDetailActivity extends cc.vv.btong.module.bt_im.ui.activity.ordinary.IMMessageSureDetailActivity {
}
