/*
 * Shows the members who have read a message in a vertical list, where tapping one opens that
 * contact's detail screen. The member list must be handed in through setReadData before initAction
 * runs, because the adapter is built only there. An empty list skips setup entirely, leaving the
 * RecyclerView with no layout manager or adapter.
 */
package cc.vv.btong.module.bt_im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.HaveReadMessageAdapter;
import cc.vv.btong.module_organizational.ui.activity.ContactsInformationActivity;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

@LayoutInject(R.layout.fragment_not_read)
public class HaveReadFragment extends BTongBaseFragment {
    @ViewInject(R.id.rv_fnr_message)
    private RecyclerView rv_fnr_message;

    private HaveReadMessageAdapter messageAdapter;

    /**
     * Starts as an empty list so the size check in initAction works even if setReadData is never
     * called.
     */
    private ArrayList<GroupMemberObj> haveReadMemberList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        // Returning here leaves the RecyclerView without a layout manager or adapter, so nothing
        // is drawn for an empty read list.
        if (haveReadMemberList.size() == 0)
            return;
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rv_fnr_message.setLayoutManager(manager);
        messageAdapter = new HaveReadMessageAdapter(R.layout.item_read_or_unread_member_layout, haveReadMemberList);
        rv_fnr_message.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * @param readData 已读成员列表
     */
    public void setReadData(ArrayList<GroupMemberObj> readData) {
        // Replaces the field's reference only; an adapter already created in initAction keeps the
        // list it was given, so later calls do not change what is shown.
        haveReadMemberList = readData;
    }

    /**
     * 列表点击事件，跳转到联系人详情
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Reads the clicked member from the adapter's own data, the list passed in when the
            // adapter was built.
            GroupMemberObj readMemberObj = (GroupMemberObj) adapter.getData().get(position);
            String passportId = readMemberObj.id;
            String groupId = readMemberObj.groupId;
            Intent intent = RouterTransferCenterUtil.getInstance().getConventionalIntent(getActivity(), ContactsInformationActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("passportId", passportId);
            // The contact screen gets the member's id as passportId, their groupId, and a fixed
            // memberId of "-1".
            intent.putExtra("memberId", "-1");
            RouterTransferCenterUtil.getInstance().routerStartActivity(getActivity(), intent);
        }
    };
}
