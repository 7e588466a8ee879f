/*
 * Screen for an IM group's owner settings: two switches for owner-only management and owner-only
 * @, an entry for transferring the group, and a dismiss action. initData fills the group id, both
 * switch values and the group type from the saved-instance bundle, and initAction then uses them
 * to set up the views and listeners. Toggling a switch sends one flag to the server in a PUT
 * request, stores the returned group info, and then sends a group-change IM command built from the
 * locally stored group row. Dismissing goes through a confirm dialog and a DELETE request; on
 * success it removes the local IM data for the group and finishes every activity.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_im.bean.request.GroupDismissRequestObj;
import cc.vv.btong.module.bt_im.bean.response.GroupDismissResponseObj;
import cc.vv.btong.module.bt_im.bean.response.GroupInfoResponseObj;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.group.GroupInfoObj;
import cc.vv.btongbaselibrary.component.service.center.im.IMOtherService;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.EntryItemView;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.ui.view.SwitchButton;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lkimcomponent.lkim.operate.LKIMEdit;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.HashMap;

// 调用方需要传递群账号
public class GroupManageActivity extends BTongNewBaseActivity {

    /**
     * Together with DEPARTMENT_GROUP, a group type that hides the dismiss action; any other type,
     * such as 0, leaves it visible.
     */
    private static final int COMPANY_GROUP = 2;
    // 0关闭 1打开
    private static final String OPEN_SWITCH = "1";
    private static final String CLOSE_SWITCH = "0";
    private String groupChadId;
    /**
     * Only the value 1 starts the switch checked; any other value, including the default 0, starts
     * it unchecked.
     */
    private int onlyGroupOwnerManagerValue;
    private int onlyGroupOwnerAtValue;
    // 1为部门群聊 2为公司群聊
    private final static int DEPARTMENT_GROUP = 1;
    private int groupType;
    private ViewHolder viewHolder;

    @Override
    protected PublicViewHolder initViewHolderObject() {
        // Kept in the field so initAction and the listeners can reach the views.
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The values come from the saved-instance bundle, not from the launching Intent's extras.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            // With no bundle the fields keep their defaults, so the id stays null, both switches
            // start unchecked and the dismiss action stays visible.
            return;
        }
        try {
            groupChadId = bundle.getString("INTENT_GROUP_ID");
            //仅群主管理开关
            onlyGroupOwnerManagerValue = bundle.getInt("GROUP_OWNER_MANAGE");
            //仅群主@开关
            onlyGroupOwnerAtValue = bundle.getInt("GROUP_OWNER_AT");
            // 标记是部门 还是公司 群聊
            groupType = bundle.getInt("GROUP_TYPE");
        } catch (Exception e) {
            e.printStackTrace();
            // On a read failure the id falls back to a single space, so later requests still get a
            // non-null id.
            groupChadId = " ";
        }
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        if (groupType == DEPARTMENT_GROUP || groupType == COMPANY_GROUP) {
            // 部门群或公司群不可解散
            viewHolder.tv_agm_dismiss_group_chat.setVisibility(View.GONE);
        }

        //初始化开关
        if (onlyGroupOwnerManagerValue == 1) {
            viewHolder.btn_agm_group_owner_switch.setChecked(true);
        } else {
            viewHolder.btn_agm_group_owner_switch.setChecked(false);
        }
        if (onlyGroupOwnerAtValue == 1) {
            viewHolder.btn_agm_group_owner_notify.setChecked(true);
        } else {
            viewHolder.btn_agm_group_owner_notify.setChecked(false);
        }

        viewHolder.btbv_agm_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                GroupManageActivity.this.finish();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {
            }
        });

        viewHolder.btn_agm_group_owner_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // Only the management flag changes here; the @ flag is sent empty.
                    setGroupManager(OPEN_SWITCH, "");
                } else {
                    setGroupManager(CLOSE_SWITCH, "");
                }
            }
        });

        viewHolder.btn_agm_group_owner_notify.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // Only the @ flag changes here; the management flag is sent empty.
                    setGroupManager("", OPEN_SWITCH);
                } else {
                    setGroupManager("", CLOSE_SWITCH);
                }
            }
        });

        viewHolder.eiv_agm_group_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toIntent = new Intent(GroupManageActivity.this, SelectGroupMemberActivity.class);
                toIntent.putExtra("IM_ACCOUNT", groupChadId);
                toIntent.putExtra("TRANSFER_GROUP_MANAGE", true);
                toIntent.putExtra("HINT_MSG", getString(R.string.str_gna_transfer_group_meg));
                toIntent.putExtra("TITLE", getString(R.string.str_gci_choose_new_group_manager));
                // The member picker opens through the router with request code 1008, carrying the
                // group id and a flag that puts it in transfer mode.
                RouterTransferCenterUtil.getInstance().routerStartActivity(GroupManageActivity.this, toIntent, 1008);
            }
        });

        viewHolder.tv_agm_dismiss_group_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    /**
     * Both flags travel in one PUT body together with the group id. For example, turning
     * management on sends isOwnerManage "1" and isOwnerAt "".
     */
    private void setGroupManager(String isOwnerManage, String isOwnerAt) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", groupChadId);
        map.put("isOwnerManage", isOwnerManage);
        map.put("isOwnerAt", isOwnerAt);
        LKHttp.put(BtongApi.SET_GROUP_MANAGE, map, GroupInfoResponseObj.class, new BTongBaseActivity.BtCallBack<GroupInfoResponseObj>(this) {
            @Override
            protected void onComplete(String url, String json, GroupInfoResponseObj resObject) {
                super.onComplete(url, json, resObject);
                // The cached group is updated and the change command is sent only when the reply
                // carries group data; without it, nothing local changes.
                if (resObject.data != null) {
                    GroupInfoObj groupInfoObj = resObject.data;
                    IMOtherService.getInstance().updateGroup(groupInfoObj);
                    sendMsg();
                }
            }

            @Override
            protected boolean onGetBadCode(String url, GroupInfoResponseObj resObj, int code) {
                // Falls through to the base handling, adding nothing of its own.
                return super.onGetBadCode(url, resObj, code);
            }
        }, false);

    }

    @Override
    protected void baseOnClick(int id) {
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_group_manage;
    }

    public class DeleteDialogViewHolder extends PublicViewHolder {
        BaseTopBarView btbv_agm_top_bar;
        TextView tv_agm_dismiss_group_chat;
    }

    public class ViewHolder extends PublicViewHolder {
        BaseTopBarView btbv_agm_top_bar;
        SwitchButton btn_agm_group_owner_switch, btn_agm_group_owner_notify;
        EntryItemView eiv_agm_group_transfer;
        TextView tv_agm_dismiss_group_chat;
    }


    private void showDeleteDialog() {
        // Touching outside the dialog closes it, the same as Cancel.
        final LKDialog dialog = new LKDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        View showView = View.inflate(this, R.layout.dialog_group_set_view, null);
        TextView tvTitle = (TextView) showView.findViewById(R.id.tv_gs_title);
        TextView tvCancle = (TextView) showView.findViewById(R.id.tv_gs_cancle);
        TextView tvConfirm = (TextView) showView.findViewById(R.id.tv_gs_confirm);
        dialog.setView(showView);

        tvTitle.setText(LKStringUtil.getString(R.string.str_dismiss_group_chat_title));
        tvConfirm.setText(LKStringUtil.getString(R.string.app_confirm));

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the request starts, without waiting for the reply.
                dismissGroupChat();
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    private void dismissGroupChat() {
        GroupDismissRequestObj obj = new GroupDismissRequestObj();
        obj.groupId = groupChadId;
        // The group id is sent twice, once in the query string and once in the form-encoded body
        // set by the Settings argument.
        LKHttp.delete(BtongApi.DELETE_GROUP + "?groupId=" + groupChadId, obj, GroupDismissResponseObj.class, new BTongBaseActivity.BtCallBack<GroupDismissResponseObj>(this) {

            @Override
            public void onSuccess(String url, GroupDismissResponseObj resObj) {
                super.onSuccess(url, resObj);
                // Local IM data for the group is deleted only after the server confirms the
                // dismissal.
                LKIMEdit.getInstance().delete(groupChadId);
                GroupManageActivity.this.finish();
                // Closes every activity, not just this one, so no screen is left showing the
                // dismissed group.
                LKActivityManager.getInstance().finishAllActivity();
            }

            @Override
            public void onFailure(String url, boolean isNetError, String msg) {
                super.onFailure(url, isNetError, msg);
            }
        }, false, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));
    }

    private void sendMsg() {
        // The change command uses the nickname and avatar from the local group table row; if that
        // row is missing, no command is sent.
        GroupTable groupTable = GroupDao.getInstance().queryById(groupChadId);
        if (groupTable == null) {
            return;
        }
        // Both callbacks are empty, so a failed send leaves no trace on this screen.
        IMSend.getInstance().cmdGroupChange(groupChadId, groupTable.groupNick, groupTable.groupAvatar, "", new IMSend.CmdSendInter() {
            @Override
            public void faile(LKIMMessage message) {
            }

            @Override
            public void onSuccess(LKIMMessage message) {
            }
        });
    }
}
