/*
 * Lets the user search a group's members by nickname, tick several of them and return the ticked
 * members to the caller. State is read only from savedInstanceState in initData; when no member
 * list was saved, it is fetched for the saved group id and arrives in onRequestSuccess. Each
 * search rebuilds the rows of ll_dataView from mDatas. Row clicks toggle isSelected on the shared
 * member objects and keep mSelectMembers and the OK label in step. okEvent sends mSelectMembers
 * back under "GROUP_SELECT_MEMBER".
 */
package cc.vv.btong.module.bt_im.ui.activity.selectoperate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_im.bean.response.GroupMemberResponseObj;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btong.module.bt_im.ui.view.SearchView;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * @classpath cc.vv.btong.module.bt_im.ui.activity.selectoperate
 * @effect 群成员搜索选择
 * @notice
 */
@LayoutInject(R.layout.activity_groupmembersearchselect)
public class GroupMemberSearchSelectActivity extends BTongBaseActivity implements SearchView.OperateInter {
    // 布局
    @ViewInject(R.id.sv_search)
    private SearchView sv_search;
    /**
     * Holds one inflated row per matching member; it is emptied and refilled on every search.
     */
    @ViewInject(R.id.ll_dataView)
    private LinearLayout ll_dataView;
    @ViewInject(R.id.tv_ok)
    private TextView tv_ok;

    /**
     * When false, the row for the member whose id equals UserManager.getUserId() is skipped both
     * in search results and in the list returned by okEvent.
     */
    private boolean mIsSelectMe; // 默认是不可以选择自己

    /**
     * Stays null until it is restored from the saved state or filled by onRequestSuccess;
     * searchEvent treats null and empty the same way and fetches.
     */
    private ArrayList<GroupMemberObj> mDatas; // 群成员列表

    /**
     * When true, okEvent ignores click history and rebuilds the result from the isSelected flags
     * across all of mDatas. requestGroupMemberData clears it, so after a fetch only members
     * clicked here are returned.
     */
    private boolean mHasSelectData; // 默认选择数据为空

    private ArrayList<GroupMemberObj> mSelectMembers = new ArrayList<>(); // 已选择列表

    /**
     * 群id
     */
    private String mAccount; // 网络请求群id

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        sv_search.initView(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            mIsSelectMe = savedInstanceState.getBoolean("IS_SELECTME", false);
            mDatas = savedInstanceState.getParcelableArrayList("GROUP_MEMBER");
            mHasSelectData = savedInstanceState.getBoolean("IM_HASSELECTDATA", false);

            // A network fetch happens only when no member list was saved; a saved list is used as
            // is.
            if (mDatas == null || mDatas.isEmpty()) {
                mAccount = savedInstanceState.getString("IM_ACCOUNT", "");
                requestGroupMemberData(); // 如果没有数据的话，请求网络获得数据
            }
        }
    }

    private void requestGroupMemberData() {
        // With no group id the call does nothing, so searches keep showing no rows.
        if (!TextUtils.isEmpty(mAccount)) {
            mHasSelectData = false;
            HashMap mapParams = new HashMap<>();
            mapParams.put("groupId", mAccount);
            // 请求群成员列表
            LKHttp.get(BtongApi.GET_GROUP_MEMBER_LIST, mapParams, GroupMemberResponseObj.class, new LKBaseActivity.BaseCallBack<>(this), true);
        }
    }

    @Override
    protected void onRequestSuccess(String url, Object object) {
        super.onRequestSuccess(url, object);
        // Replaces the member list with the response; null or empty data leaves it empty. If the
        // user typed a query before the data arrived, that query is run again so its results
        // appear without retyping.
        if (object instanceof GroupMemberResponseObj) {
            GroupMemberResponseObj response = (GroupMemberResponseObj) object;
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            mDatas.clear();
            ArrayList<GroupMemberObj> memberList = response.data;
            if (memberList != null && !memberList.isEmpty()) {
                mDatas.addAll(memberList);
            }
            if (!TextUtils.isEmpty(sv_search.getSearchKey())) {
                cacheSearchEvent(sv_search.getSearchKey());
            }
        }
    }

    @Override
    public void searchEvent(CharSequence s) {
        // For example, the first keystroke on an empty list starts a fetch instead of filtering,
        // and onRequestSuccess then applies the current search key.
        if (mDatas != null && !mDatas.isEmpty()) {
            cacheSearchEvent(s);
        } else {
            requestGroupMemberData();
        }
    }

    private void cacheSearchEvent(CharSequence s) {
        ll_dataView.removeAllViews(); // 清空布局
        for (int i = 0; i < mDatas.size(); i++) {
            final GroupMemberObj memberObj = mDatas.get(i);

            if (!mIsSelectMe) { // 不选择自己
                // 如果是自己的id，继续循环
                if (TextUtils.equals(UserManager.getUserId(), memberObj.id)) {
                    continue;
                }
            }

            // This is a case-sensitive substring match: with nick "Wei Li", "Li" matches but "li"
            // does not, and an empty query matches every member.
            if (memberObj.nick.contains(s)) { // 匹配昵称
                View childView = View.inflate(this, R.layout.adapter_groupmemberselect, null);

                final ImageView iv_selectState = (ImageView) childView.findViewById(R.id.iv_selectState); // 选择状态
                final IMAvatar ima_avatar = (IMAvatar) childView.findViewById(R.id.ima_avatar); // 头像
                final TextView tv_nick = (TextView) childView.findViewById(R.id.tv_nick); // 昵称
                final View v_line = childView.findViewById(R.id.v_line);

                initChildView(i, memberObj, childView, iv_selectState, ima_avatar, tv_nick, v_line);
                ll_dataView.addView(childView);
            }
        }
    }

    /**
     * 初始化子布局
     *
     * @param memberObj 群成员对象
     */
    private void initChildView(final int i, final GroupMemberObj memberObj, View childView, final ImageView iv_selectState, final IMAvatar ima_avatar, final TextView tv_nick, final View v_line) {
        // i is the member's index in mDatas, not its position among the shown rows, so only the
        // row for the member at index 0 hides its divider.
        v_line.setVisibility(i == 0 ? View.GONE : View.VISIBLE);

        // 选择状态
        iv_selectState.setSelected(memberObj.isSelected);

        ima_avatar.initAvatar(memberObj.nick, memberObj.faceUrl, 12);

        tv_nick.setText(memberObj.nick);

        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag on the shared GroupMemberObj lets rows rebuilt by a later
                // search show the same state. The contains checks keep mSelectMembers free of
                // duplicates when a member is toggled repeatedly across searches.
                memberObj.isSelected = !memberObj.isSelected;
                iv_selectState.setSelected(memberObj.isSelected);
                if (memberObj.isSelected && !mSelectMembers.contains(memberObj)) {
                    mSelectMembers.add(memberObj);
                } else if (!memberObj.isSelected && mSelectMembers.contains(memberObj)) {
                    mSelectMembers.remove(memberObj);
                }

                initOkDes();
            }
        });
    }


    /**
     * Clearing the search box does nothing; the rows from the last search stay on screen.
     */
    @Override
    public void clearEvent(boolean isEmpty) {

    }

    /**
     * 初始化确定显示
     */
    private void initOkDes() {
        String okDes;
        // With nothing selected the label is plain "确定"; with 3 selected it reads "确定(3人)".
        if (mSelectMembers.isEmpty()) {
            okDes = "确定";
        } else {
            okDes = String.format(Locale.CHINESE, "确定(%d人)", mSelectMembers.size());
        }

        tv_ok.setText(okDes);
    }

    @Override
    public void closeEvent() {
        finish();
    }

    /**
     * Binds this handler to tv_ok; every other id falls through to the empty default branch.
     */
    @MethodInject(R.id.tv_ok)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                okEvent();
                break;

            default:
                break;
        }

    }

    /**
     * 确定方法
     */
    private void okEvent() {
        // Does nothing when nothing is selected and no earlier selection was passed in. The result
        // goes back under GROUP_SELECT_MEMBER with RESULT_OK.
        if (mSelectMembers.size() > 0 || (mHasSelectData && mDatas != null)) {
            // Example: a saved list of five members, two with isSelected set, gives a result of
            // those two, minus the current user when mIsSelectMe is false, whatever was clicked on
            // this screen.
            if (mHasSelectData) {
                mSelectMembers.clear();
                for (GroupMemberObj memberObj : mDatas) {
                    if (memberObj.isSelected) {
                        // 不选择自己
                        if (!mIsSelectMe && TextUtils.equals(UserManager.getUserId(), memberObj.id)) {
                            continue;
                        }

                        mSelectMembers.add(memberObj); // 添加至已选择对象
                    }
                }
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller reads the selected members from this key, and RESULT_OK is set before the
            // activity finishes.
            bundle.putParcelableArrayList("GROUP_SELECT_MEMBER", mSelectMembers); // 选中的成员
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
