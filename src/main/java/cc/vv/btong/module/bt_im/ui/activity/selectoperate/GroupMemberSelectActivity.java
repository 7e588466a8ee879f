/*
 * Lets the user pick members of one group from a letter-indexed list and returns the picks to the
 * caller as a parcelable list. Setup values come from the bundle handed to initView. Members come
 * either from that bundle or, when it has none, from a group member request whose reply reaches
 * onRequestSuccess. Both paths feed initData(list), which sorts and indexes on a worker thread and
 * then publishes rows, picks and the letter index on the main thread. Row toggles, select-all and
 * the search screen's result keep mSelectMembers in step with each member's isSelected flag, and
 * the confirm button reflects its size.
 */
package cc.vv.btong.module.bt_im.ui.activity.selectoperate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_im.bean.response.GroupMemberResponseObj;
import cc.vv.btong.module.bt_im.ui.adapter.selectoperate.GroupMemberSelectAdapter;
import cc.vv.btong.module.bt_im.ui.view.LKAlphaIndexView;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@LayoutInject(R.layout.activity_groupmemberselect)
public class GroupMemberSelectActivity extends BTongBaseActivity {

    @ViewInject(R.id.rv_data)
    private RecyclerView rv_data;
    @ViewInject(R.id.iv_selectAllState)
    private ImageView iv_selectAllState;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_selectAllState)
    private TextView tv_selectAllState;
    @ViewInject(R.id.aiv_alphaIndex)
    private LKAlphaIndexView aiv_alphaIndex;
    @ViewInject(R.id.tv_ok)
    private TextView tv_ok;

    /**
     * Handed to the adapter at creation and afterwards only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<GroupMemberObj> mDatas = new ArrayList<>();
    /**
     * Distinct first letters in the order they first appear in the sorted list, leaving out the
     * owner; these are fed to the side index view.
     */
    private ArrayList<String> mAlphas = new ArrayList<>();
    /**
     * Maps each letter to the adapter position of its first member, already adjusted for the owner
     * being moved to the top.
     */
    private HashMap<String, Integer> mAlphaIndexs = new HashMap<>();
    /**
     * Members currently chosen, kept in step with the rows' isSelected flags by itemDataChange,
     * selectAllEvent and onActivityResult.
     */
    private ArrayList<GroupMemberObj> mSelectMembers = new ArrayList<>();
    private GroupMemberSelectAdapter mAdapter;
    /**
     * Group id, sent as groupId when the member list has to be requested.
     */
    private String mAccount;
    /**
     * Comma-joined ids of members to show as preselected.
     */
    private String mSelectMemberIds;
    /**
     * When false, the signed-in user's own entry is left out of the list.
     */
    private boolean mIsSelectMe;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Values are read only when a bundle is present; otherwise the fields keep their defaults
        // and the title keeps whatever the layout sets.
        if (savedInstanceState != null) {
            mAccount = savedInstanceState.getString("IM_ACCOUNT");
            mIsSelectMe = savedInstanceState.getBoolean("IS_SELECTME", false);
            mSelectMemberIds = savedInstanceState.getString("GROUP_SELECT_MEMBER_IDS");
            String title = savedInstanceState.getString("TITLE");
            if (title == null) {
                title = "";
            }
            tv_title.setText(title);
        }
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        // mDatas is still empty here; initData(list) fills it later.
        mAdapter = new GroupMemberSelectAdapter(this, R.layout.adapter_groupmemberselect, mDatas);
        rv_data.setAdapter(mAdapter);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<GroupMemberObj> memberObjs = savedInstanceState.getParcelableArrayList("GROUP_MEMBER");
            // A non-empty member list in the bundle is used directly; otherwise, if a group id is
            // known, the list is fetched and handled in onRequestSuccess. With neither, the screen
            // stays empty.
            if (memberObjs == null || memberObjs.isEmpty()) {
                if (!TextUtils.isEmpty(mAccount)) {
                    Map<String, String> param = new HashMap<>();
                    param.put("groupId",mAccount);
                    LKHttp.get(BtongApi.GET_GROUP_MEMBER_LIST, param, GroupMemberResponseObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
                }
            } else {
                initData(memberObjs);
            }
        }
    }

    @Override
    protected void onRequestSuccess(String tag, Object object) {
        super.onRequestSuccess(tag, object);
        // Only a member-list response is handled here; other result types are left to the base
        // class.
        if (object instanceof GroupMemberResponseObj) {
            GroupMemberResponseObj responseObj = (GroupMemberResponseObj) object;
            ArrayList<GroupMemberObj> memberObjs = responseObj.data;
            initData(memberObjs);
        }
    }

    /**
     * Clears mDatas on the calling thread. The background thread then builds separate lists, which
     * are copied into mDatas on the main thread before the adapter is notified.
     */
    private void initData(final ArrayList<GroupMemberObj> memberObjs) {
        // Clearing first means a null or empty input leaves an empty list on screen.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        if (memberObjs == null || memberObjs.isEmpty()) {
            return;
        }
        // Pinyin conversion and sorting run off the main thread. Rows and picks are gathered in
        // local lists and copied into the fields on the main thread, while mAlphas and
        // mAlphaIndexs are filled here directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<GroupMemberObj> datas = new ArrayList<>();
                final ArrayList<GroupMemberObj> selectMembers = new ArrayList<>();
                for (GroupMemberObj memberObj : memberObjs) {
                    try {
                        // A failure on one member skips just that member and the loop goes on.
                        if (mIsSelectMe || !TextUtils.equals(UserManager.getUserId(),memberObj.id)) {
                            try {
                                // Nicknames become toneless pinyin with no separator so the first
                                // letter can be taken from them; if conversion fails, the raw
                                // nickname is used instead.
                                memberObj.pinyinNick = PinyinHelper.convertToPinyinString(memberObj.nick, "", PinyinFormat.WITHOUT_TONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                memberObj.pinyinNick = memberObj.nick;
                            }
                            memberObj.firstAlpha = LKStringUtil.getAlpha(memberObj.pinyinNick);
                            // A member starts selected when its id is one of the comma-joined
                            // ids in mSelectMemberIds, such as "7,9,".
                            memberObj.isSelected = !TextUtils.isEmpty(mSelectMemberIds) && ("," + mSelectMemberIds).contains("," + memberObj.id + ",");
                            datas.add(memberObj);
                            if (memberObj.isSelected) {
                                selectMembers.add(memberObj);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sorts with GroupMemberObj's natural ordering; the letter positions below are
                // taken from this order.
                Collections.sort(datas);
                GroupMemberObj owner = null;
                int ownerIndex = -1;
                for (int i = 0; i < datas.size(); i++) {
                    GroupMemberObj memberObj = datas.get(i);
                    // The owner (isOwner 1) is skipped so that it adds no letter; if more than one
                    // row has the flag, only the last one is remembered.
                    if (1 == memberObj.isOwner) {
                        owner = memberObj;
                        ownerIndex = i;
                        continue;
                    }
                    // Only the first member of each letter records its position, so a letter maps
                    // to where its run begins.
                    if (!mAlphas.contains(memberObj.firstAlpha)) {
                        mAlphas.add(memberObj.firstAlpha);
                        mAlphaIndexs.put(memberObj.firstAlpha,i);
                    }
                }
                // Moving the owner to position 0 pushes every row that was before it down by one,
                // so those letter positions grow by one. Rows after the owner keep their
                // positions. For example, with the owner at 3, a letter at 1 becomes 2 and a
                // letter at 5 stays 5.
                if (owner != null) {
                    for (Map.Entry<String, Integer> entry : mAlphaIndexs.entrySet()) {
                        if (entry.getValue() < ownerIndex) {
                            entry.setValue(entry.getValue() + 1);
                        }
                    }
                    datas.remove(owner);
                    datas.add(0,owner);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDatas.clear();
                        mDatas.addAll(datas);
                        // The preselected members are appended to the selection.
                        mSelectMembers.addAll(selectMembers);
                        mAdapter.notifyDataSetChanged();
                        // Tapping a letter on the index scrolls the list to the first member with
                        // that letter.
                        aiv_alphaIndex.setAlphaData(30, 50, mAlphas, new LKAlphaIndexView.AlphaIndexListener() {
                                    @Override
                                    public void alphaIndexListener(String alpha) {
                                        Integer firstIndex = mAlphaIndexs.get(alpha);
                                        rv_data.scrollToPosition(firstIndex);
                                    }
                                });
                        aiv_alphaIndex.setVisibility(View.VISIBLE);
                        initOkDes();
                    }
                });
            }
        }).start();
    }

    @MethodInject({
            R.id.v_back,
            R.id.tv_ok,
            R.id.include_search,
            R.id.iv_selectAllState,
            R.id.tv_selectAllState
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_back:
                finish();
                break;
            case R.id.include_search:
                // Search needs either a group id or loaded rows; with neither, the tap does
                // nothing.
                if (TextUtils.isEmpty(mAccount) && mDatas.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(GroupMemberSelectActivity.this, GroupMemberSearchSelectActivity.class);
                Bundle bundle = new Bundle();
                // The search screen gets the current rows and flags; its answer comes back under
                // request code 1001 in onActivityResult.
                bundle.putParcelableArrayList("GROUP_MEMBER", mDatas);
                bundle.putString("IM_ACCOUNT",mAccount);
                bundle.putBoolean("IS_SELECTME",mIsSelectMe);
                bundle.putBoolean("IM_HASSELECTDATA",!mSelectMembers.isEmpty());
                intent.putExtras(bundle);
                startActivityForResult(intent,1001);
                break;
            case R.id.iv_selectAllState:
            case R.id.tv_selectAllState:
                selectAllEvent();
                break;
            case R.id.tv_ok:
                okEvent();
                break;
            default:
                break;
        }
    }

    private void selectAllEvent(){
        // The image's selected state serves as the select-all flag. The label then offers the
        // opposite action: "全不选" when all are chosen and "全选" otherwise.
        iv_selectAllState.setSelected(!iv_selectAllState.isSelected());
        tv_selectAllState.setText(iv_selectAllState.isSelected() ? "全不选" : "全选");
        for (GroupMemberObj groupMemberObj : mDatas) {
            groupMemberObj.isSelected = iv_selectAllState.isSelected();
        }
        mAdapter.notifyDataSetChanged();
        // Selecting all copies every row into the selection, and clearing empties it. The button
        // state set here is set again by initOkDes.
        if (iv_selectAllState.isSelected()) {
            mSelectMembers.clear();
            mSelectMembers.addAll(mDatas);
            if (mSelectMembers.size() > 0) {
                tv_ok.setBackgroundResource(R.drawable.btn_org_confirm_bg);
                tv_ok.setEnabled(true);
            } else {
                tv_ok.setBackgroundResource(R.drawable.shape_sel_confirm_lose_bg);
                tv_ok.setEnabled(false);
            }
        } else {
            mSelectMembers.clear();
        }
        initOkDes();
    }

    /**
     * 每个item被选中舍弃发生改变
     * @param member item数据实体
     */
    public void itemDataChange(GroupMemberObj member, boolean isUpdateDes){
        if (member == null) {
            return;
        }
        // Adds or removes only when the flag and the list disagree, so repeated calls with the
        // same member do not duplicate it.
        if (member.isSelected && !mSelectMembers.contains(member)) {
            mSelectMembers.add(member);
        } else if (!member.isSelected && mSelectMembers.contains(member)) {
            mSelectMembers.remove(member);
        }
        // Callers updating many rows pass false to skip refreshing the count label for each one.
        if (isUpdateDes) {
            initOkDes();
        }
        // The button is enabled whenever at least one member is chosen, whatever isUpdateDes is.
        if (mSelectMembers.size() > 0) {
            tv_ok.setBackgroundResource(R.drawable.btn_org_confirm_bg);
            tv_ok.setEnabled(true);
        } else {
            tv_ok.setBackgroundResource(R.drawable.shape_sel_confirm_lose_bg);
            tv_ok.setEnabled(false);
        }
    }

    /**
     * 初始化底部ok按钮样式
     */
    private void initOkDes(){
        if (mSelectMembers.size() > 0) {
            tv_ok.setBackgroundResource(R.drawable.btn_org_confirm_bg);
            tv_ok.setEnabled(true);
        } else {
            tv_ok.setBackgroundResource(R.drawable.shape_sel_confirm_lose_bg);
            tv_ok.setEnabled(false);
        }
        // Shows the selected count over the number of listed rows; for example, 2 of 10 gives
        // "确定(2/10)".
        tv_ok.setText(String.format(Locale.CHINESE,"确定(%d/%d)", mSelectMembers.size(), mDatas.size()));
    }

    /**
     * ok 事件触发
     */
    private void okEvent() {
        // With nothing chosen the tap does nothing and the screen stays open.
        if (mSelectMembers.size() > 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("GROUP_SELECT_MEMBER", mSelectMembers);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to the search started with 1001 is handled.
        if (RESULT_OK == resultCode && null != data && 1001 == requestCode) {
            Bundle bundle = data.getExtras();
            if (bundle == null || mAdapter == null || mDatas == null) {
                return;
            }
            ArrayList<GroupMemberObj> selectMembers = bundle.getParcelableArrayList("GROUP_SELECT_MEMBER");
            if (selectMembers == null) {
                return;
            }
            // Existing flags are cleared first so the search screen's answer replaces the old
            // selection rather than adding to it.
            if (!mSelectMembers.isEmpty()) {
                for (GroupMemberObj memberObj : mDatas) {
                    memberObj.isSelected = false;
                }
            }
            // Rows are matched to returned members by id, and itemDataChange then syncs
            // mSelectMembers with each row's flag. For example, with A chosen before and B
            // returned, A is cleared and removed while B is set and added.
            for (GroupMemberObj memberObj :mDatas) {
                for (GroupMemberObj groupMemberObj : selectMembers) {
                    if (TextUtils.equals(memberObj.id,groupMemberObj.id)) {
                        memberObj.isSelected = true;
                    }
                }
                itemDataChange(memberObj,false);
            }
            // The result is passed straight back to the caller; if the returned selection matched
            // no row, nothing is chosen and the screen stays open.
            okEvent();
        }
    }
}
