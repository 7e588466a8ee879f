/*
 * Lets the user search a group's members by nickname and act on the matches in one of several
 * modes, all chosen by intent extras read in initView. Typing or pressing the keyboard action
 * filters the full member list into mSearchMembers, the list the adapter shows. Item taps then
 * toggle selection, open a member's contact page, or pick one member at once. The confirm button
 * either sends a removal request or returns the member list. A single pick either returns that
 * member or, in owner-transfer mode, asks for confirmation and then calls the server.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_im.bean.request.GroupMemberRemoveRequestObj;
import cc.vv.btong.module.bt_im.bean.response.GroupMemberRemoveResponseObj;
import cc.vv.btong.module.bt_im.bean.response.TransferGroupManagerResponseObj;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.SelectGroupMemberAdapter;
import cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.component.service.center.im.operate.send.IMSend;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@LayoutInject(R.layout.activity_selectgroupmember_search)
public class SelectGroupMemberSearchActivity extends BTongBaseActivity {
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.rv_data)
    private RecyclerView rv_data;
    @ViewInject(R.id.rl_multiselectTag)
    private RelativeLayout rl_multiselectTag;
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;
    private SelectGroupMemberAdapter mAdapter;
    /**
     * The adapter holds this exact list object, so searches clear and refill it in place;
     * assigning a new list here would leave the adapter showing stale rows.
     */
    ArrayList<GroupMemberObj> mSearchMembers = new ArrayList<>();
    /**
     * Grows across searches: members toggled in delete or multiselect mode stay selected even when
     * a later search hides them. Single-select mode replaces it with one member.
     */
    private ArrayList<GroupMemberObj> mSelectMembers = new ArrayList<>();
    /**
     * The full member list from the GROUP_MEMBER extra, which may be null; searches read it and
     * the non-delete confirm returns it whole, with selection carried in each member's isSelected
     * flag.
     */
    private ArrayList<GroupMemberObj> mGroupMembers;
    /**
     * Group id from IM_ACCOUNT, sent as groupId in both server requests and passed on to the next
     * screens.
     */
    private String mAccount;
    private boolean isMemberInfo;
    private boolean isTransferGroupManager;
    /**
     * Confirmation text template for owner transfer; every '#' is replaced by the chosen member's
     * nickname.
     */
    private String mHintMsg;
    private boolean isFromDeleteMemberActicity;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mAccount = getIntent().getStringExtra("IM_ACCOUNT");
        isTransferGroupManager = getIntent().getBooleanExtra("TRANSFER_GROUP_MANAGE", false);
        mHintMsg = getIntent().getStringExtra("HINT_MSG");
        boolean hasMultiselectTag = getIntent().getBooleanExtra("MEMBER_HAS_MULTISELECT", false);
        isFromDeleteMemberActicity = getIntent().getBooleanExtra("MEMBER_DELETE", false);
        isMemberInfo = getIntent().getBooleanExtra("MEMBER_INFOR", false);
        mGroupMembers = getIntent().getParcelableArrayListExtra("GROUP_MEMBER");
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        // mSearchMembers starts empty, so the list shows nothing until the first non-empty search.
        mAdapter = new SelectGroupMemberAdapter(R.layout.view_select_groupmember, mSearchMembers, isFromDeleteMemberActicity);
        mAdapter.setShowMultiselect(hasMultiselectTag);
        rl_multiselectTag.setVisibility(hasMultiselectTag ? View.VISIBLE : View.GONE);
        // Delete mode shows the confirm bar even when the multiselect extra is false, and labels
        // it for deletion.
        if (isFromDeleteMemberActicity) {
            rl_multiselectTag.setVisibility(View.VISIBLE);
            initConfirm("删除");
        }
        rv_data.setAdapter(mAdapter);

    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input returns before clearing, so the previous results stay on screen
                // rather than the list emptying.
                String searchStr = s.toString().trim();
                if (TextUtils.isEmpty(searchStr) || mGroupMembers == null || mGroupMembers.isEmpty()) {
                    return;
                }

                mSearchMembers.clear();
                for (GroupMemberObj member : mGroupMembers) {
                    // Case-sensitive substring match: searching "Li" matches "Li Wei" and "Ali"
                    // but not "li wei".
                    if (member.nick.contains(searchStr)) {
                        mSearchMembers.add(member);
                        // Members that arrive already flagged as selected join the selection when
                        // they first show up in results; the contains check stops a second search
                        // from adding them twice.
                        if (member.isSelected && !mSelectMembers.contains(member)) {
                            mSelectMembers.add(member);
                        }
                    }
                }
                // Relabels the confirm button so its count reflects any members just added above.
                if (isFromDeleteMemberActicity) {
                    initConfirm("删除");
                } else {
                    initConfirm("确定");
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // Runs the same filter as afterTextChanged when the keyboard action is pressed, and always
        // returns true, consuming the action even when input is blank.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchStr = v.getText().toString().trim();
                if (TextUtils.isEmpty(searchStr) || mGroupMembers == null || mGroupMembers.isEmpty()) {
                    return true;
                }
                mSearchMembers.clear();
                for (GroupMemberObj member : mGroupMembers) {
                    if (member.nick.contains(searchStr)) {
                        mSearchMembers.add(member);
                        if (member.isSelected && !mSelectMembers.contains(member)) {
                            mSelectMembers.add(member);
                        }
                    }
                }
                if (isFromDeleteMemberActicity) {
                    initConfirm("删除");
                } else {
                    initConfirm("确定");
                }
                mAdapter.notifyDataSetChanged();

                return true;
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupMemberObj member = mAdapter.getItem(position);
                // Mode precedence: delete mode wins, then member-info, then multiselect, and
                // otherwise a single tap picks one member immediately.
                if (isFromDeleteMemberActicity) {
                    // The flag is set on the shared member object, so the change also shows in
                    // mGroupMembers and in any later search result containing that member.
                    if (member.isSelected) {
                        mSelectMembers.remove(member);
                        member.isSelected = false;
                    } else {
                        mSelectMembers.add(member);
                        member.isSelected = true;
                    }
                    mAdapter.notifyDataSetChanged();
                    initConfirm("删除");
                } else if (isMemberInfo) {
                    // Reads the same row as member, via the adapter's data list; only the id is
                    // forwarded to the contact screen.
                    String passportId = ((GroupMemberObj) adapter.getData().get(position)).id;
                    Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(SelectGroupMemberSearchActivity.this, ContactsInformationActivity.class);
                    intent.putExtra("groupId", mAccount);
                    intent.putExtra("passportId", passportId);
                    intent.putExtra("memberId", "-1");
                    RouterTransferCenterUtil.getInstance().routerStartActivity(SelectGroupMemberSearchActivity.this, intent);
                } else if (mAdapter.getShowMultiselect()) {
                    // Same toggle as delete mode, keeping isSelected and mSelectMembers in step so
                    // the count on the button matches the checked rows.
                    if (member.isSelected) {
                        mSelectMembers.remove(member);
                        member.isSelected = false;
                    } else {
                        mSelectMembers.add(member);
                        member.isSelected = true;
                    }
                    mAdapter.notifyDataSetChanged();
                    if (isFromDeleteMemberActicity) {
                        initConfirm("删除");
                    } else {
                        initConfirm("确定");
                    }
                } else {
                    // Single-select: the selection is reset to just the tapped member before
                    // selectHint acts on it.
                    mSelectMembers.clear();
                    mSelectMembers.add(member);
                    selectHint();

                }
            }

        });
    }

    /**
     * Acts on the first selected member; with an empty selection it does nothing. Outside
     * owner-transfer mode it returns the selection list under GROUP_SELECT_MEMBER and closes.
     */
    private void selectHint() {
        if (mSelectMembers == null || mSelectMembers.isEmpty()) {
            return;
        }
        if (isTransferGroupManager) {
            final GroupMemberObj member = mSelectMembers.get(0);
            final LKDialog dialog = new LKDialog(this);
            // Only the cancel button, a completed transfer or a failed one closes this dialog;
            // tapping outside does not.
            dialog.setCanceledOnTouchOutside(false);
            // For a template "Make # the owner?" and nickname "Wang", the message becomes "Make
            // Wang the owner?".
            String msg = mHintMsg.replace("#", member.nick);
            dialog.setMessage(msg);
            dialog.setLeftButton(LKStringUtil.getString(R.string.app_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(LKStringUtil.getString(R.string.app_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is handed over so the request callbacks can dismiss it once the
                    // server answers.
                    transferGroupManager(member, dialog);
                }
            });
            dialog.show();
        } else {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("GROUP_SELECT_MEMBER", mSelectMembers);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * With msg "删除" and three members selected the label becomes "删除(3人)"; with none it is just
     * "删除". msg is concatenated into the format string, so any '%' in it would be read as a format
     * specifier.
     */
    private void initConfirm(String msg) {

        if (mSelectMembers != null && mSelectMembers.size() > 0) {
            tv_commit.setText(String.format(Locale.CHINESE, msg + "(%d人)", mSelectMembers.size()));
        } else {
            tv_commit.setText(msg);
        }
    }

    @MethodInject({R.id.tv_commit, R.id.tv_cancel})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel://点击取消
                finish();
                break;
            case R.id.tv_commit://点击确定
                // Delete mode sends the removal request only when at least one member is selected;
                // otherwise the tap is ignored.
                if (isFromDeleteMemberActicity) {
                    if (mSelectMembers == null || mSelectMembers.isEmpty()) {
                        return;
                    }
                    deleteGroupMember();
                } else {
                    // Other modes return the whole member list rather than mSelectMembers, so the
                    // result carries selection through the isSelected flags; an empty selection
                    // makes the tap a no-op.
                    if (mGroupMembers == null || mSelectMembers == null || mSelectMembers.isEmpty()) {
                        return;
                    }
                    Intent data = new Intent();
                    data.putParcelableArrayListExtra("GROUP_MEMBER", mGroupMembers);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                break;
        }

    }

    /**
     * Posts one removal request listing the ids of every selected member in the current group.
     */
    private void deleteGroupMember() {
        GroupMemberRemoveRequestObj groupMemberRemoveRequestObj = new GroupMemberRemoveRequestObj();
        groupMemberRemoveRequestObj.groupId = mAccount;
        List<String> userIdList = new ArrayList<>();
        for (GroupMemberObj member : mSelectMembers) {
            userIdList.add(member.id);
        }
        groupMemberRemoveRequestObj.userIdList = userIdList;
        LKHttp.post(BtongApi.DELETE_GROUP_MEMBER, groupMemberRemoveRequestObj, GroupMemberRemoveResponseObj.class, new BTongBaseActivity.BtCallBack<GroupMemberRemoveResponseObj>(SelectGroupMemberSearchActivity.this) {
            @Override
            protected void onComplete(String url, String json, GroupMemberRemoveResponseObj obj) {
                super.onComplete(url, json, obj);
                // data is checked for null before unboxing; only an explicit true opens the group
                // settings screen and closes this one, otherwise the screen stays open with the
                // selection intact.
                if (obj.data != null && obj.data) {
                    Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(SelectGroupMemberSearchActivity.this, GroupSetActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("INTENT_GROUP_ID", mAccount);
                    intent.putExtras(bundle);
                    RouterTransferCenterUtil.getInstance().routerStartActivity(SelectGroupMemberSearchActivity.this, intent, 1013);
                    finish();
                }
            }

        }, true);

    }

    /**
     * Sends a PUT naming the group and the member who should become owner; the dialog stays open
     * until the request completes.
     */
    private void transferGroupManager(final GroupMemberObj member, final LKDialog dialog) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", mAccount);//群ID
        params.put("userId", member.id);//成员ID
        LKHttp.put(BtongApi.SINGLE_TRANSFER_GROUP, params, TransferGroupManagerResponseObj.class, new BTongBaseActivity.BtCallBack<TransferGroupManagerResponseObj>(SelectGroupMemberSearchActivity.this) {
            @Override
            protected void onComplete(String url, String json, final TransferGroupManagerResponseObj obj) {
                super.onComplete(url, json, obj);
                // After success, opens the group chat screen and then broadcasts a group-change
                // command whose text is built from the current user's nickname, addressed with the
                // new owner's id.
                Intent intent = new Intent(SelectGroupMemberSearchActivity.this, GroupActivity.class);
                intent.putExtra("KEY_IM_ACCOUNT", mAccount);
                RouterTransferCenterUtil.getInstance().routerStartActivity(SelectGroupMemberSearchActivity.this, intent);
                String userNick = UserManager.getUserNick();
                String content = String.format(getString(R.string.str_gci_set_group_owner_msg), userNick);
                // Group name and avatar for the broadcast come from the local database row for
                // this group.
                GroupTable groupTable = GroupDao.getInstance().queryById(mAccount);
                // The send callbacks are empty, so a failed broadcast is not reported and does not
                // stop the screen from closing.
                IMSend.getInstance().cmdGroupChange(mAccount, groupTable.groupNick, groupTable.groupAvatar, content, new IMSend.CmdSendInter() {
                    @Override
                    public void onSuccess(LKIMMessage bean) {
                    }

                    @Override
                    public void faile(LKIMMessage bean) {
                    }
                }, member.id);
                // The dialog is dismissed before finish so it is not left attached to a finishing
                // activity.
                dialog.dismiss();
                finish();

            }

            @Override
            protected boolean onGetBadCode(String url, TransferGroupManagerResponseObj obj, int code) {
                // On a failure code, shows a toast and closes the dialog but leaves this screen
                // open so another member can be chosen; the return value comes from the base
                // handler.
                LKToastUtil.showToastShort(getString(R.string.str_sgma_transfer_fail));
                dialog.dismiss();
                return super.onGetBadCode(url, obj, code);
            }
        }, true);
    }
}
