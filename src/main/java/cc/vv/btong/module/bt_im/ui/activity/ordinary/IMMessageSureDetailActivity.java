/*
 * Builds the read-receipt detail of one group message from its intent. The two id lists become
 * member objects named from the local tables, and each list feeds one HaveReadFragment page whose
 * tab title carries its count. The Dang button forwards the message to IMConvertDangActivity. The
 * two member lists are filled once in initData and only read afterwards. A successful Dang also
 * closes this screen.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.CreateDangParams;
import cc.vv.btong.module.bt_dang.ui.activity.IMConvertDangActivity;
import cc.vv.btong.module.bt_dang.ui.adapter.MessageFragmentAdapter;
import cc.vv.btong.module.bt_im.ui.fragment.HaveReadFragment;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.GroupMemberDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.GroupMemberTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 群消息已读/未读成员（"N人未读"进入）
 * <p>
 * Extras: UNREADMEMBERIDS and READMEMBERIDS (comma-joined account ids, as the read receipts left
 * them on the message) and IM_CREATEDANGPARAMS (the message as a Dang). Two pages list the unread
 * and the read members by the group's member table. "DANG" turns the message into a Dang
 * (IMConvertDangActivity); its result is handed back to the chat unchanged, which marks the message.
 */
@LayoutInject(R.layout.activity_immessage_sure_detail)
public class IMMessageSureDetailActivity extends BTongBaseActivity {
    /**
     * Request code for IMConvertDangActivity; only a RESULT_OK answer under this code is passed
     * on.
     */
    private static final int REQUEST_DANG = 1011;

    @ViewInject(R.id.btbv_imsd_title)
    private BaseTopBarView btbv_imsd_title;
    @ViewInject(R.id.tab_imsd)
    private TabLayout tab_imsd;
    @ViewInject(R.id.vp_imsd)
    private ViewPager vp_imsd;
    @ViewInject(R.id.tv_imsd_dang)
    private TextView tv_imsd_dang;

    private CreateDangParams mCreateDangParams;
    private final ArrayList<GroupMemberObj> mUnreadMembers = new ArrayList<>();
    private final ArrayList<GroupMemberObj> mReadMembers = new ArrayList<>();

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        btbv_imsd_title.getTv_ljtb_title().setText(R.string.string_im_sure_detail_title);
        btbv_imsd_title.getTv_ljtb_title().setVisibility(View.VISIBLE);
        btbv_imsd_title.setWhetherShowDividerView(false);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mCreateDangParams = (CreateDangParams) getIntent().getSerializableExtra("IM_CREATEDANGPARAMS");
        // The message's account is used as the group id. Without the Dang params, every member is
        // named from the account table or shown by id.
        String groupId = mCreateDangParams == null ? null : mCreateDangParams.account;
        mUnreadMembers.addAll(members(groupId, getIntent().getStringExtra("UNREADMEMBERIDS")));
        mReadMembers.addAll(members(groupId, getIntent().getStringExtra("READMEMBERIDS")));

        HaveReadFragment unreadFragment = new HaveReadFragment();
        // Each page gets its own list, and the tab title counts are taken from the same lists, so
        // a page and its title agree.
        unreadFragment.setReadData(mUnreadMembers);
        HaveReadFragment readFragment = new HaveReadFragment();
        readFragment.setReadData(mReadMembers);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(unreadFragment);
        fragments.add(readFragment);
        // Each title string is formatted with its list's size, so 3 unread and 5 read members put
        // 3 and 5 into the two titles.
        String[] titles = {
                String.format(Locale.CHINESE, getString(R.string.string_im_sure_detail_unread), mUnreadMembers.size()),
                String.format(Locale.CHINESE, getString(R.string.string_im_sure_detail_read), mReadMembers.size())};
        vp_imsd.setAdapter(new MessageFragmentAdapter(getSupportFragmentManager(), titles, fragments));
        tab_imsd.setupWithViewPager(vp_imsd);

        // The button shows only when at least one member is unread and there are params to build a
        // Dang from.
        tv_imsd_dang.setVisibility(mUnreadMembers.isEmpty() || mCreateDangParams == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        btbv_imsd_title.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void rightOnClick() {
            }

            @Override
            public void leftCloseClick() {
            }
        });
        tv_imsd_dang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IMMessageSureDetailActivity.this, IMConvertDangActivity.class);
                intent.putExtra("KEY_CREATEDANGPARAMS", mCreateDangParams);
                startActivityForResult(intent, REQUEST_DANG);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled conversion, leaves this screen open.
        if (REQUEST_DANG == requestCode && RESULT_OK == resultCode) {
            // Closing here too takes the user past this screen straight back to the chat.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * @param ids comma-joined account ids; empty parts and the current user are skipped
     * @return the members, named by the group's member table, else by the account table, else by id
     */
    private static List<GroupMemberObj> members(String groupId, String ids) {
        List<GroupMemberObj> members = new ArrayList<>();
        // Null or empty ids give an empty list, which for the unread side also hides the Dang
        // button.
        if (TextUtils.isEmpty(ids)) {
            return members;
        }
        for (String id : ids.split(",")) {
            // Example: " a, ,b" with "b" as the current user splits into " a", " ", "b". Trimming
            // gives "a", "" and "b", and only "a" is kept.
            id = id.trim();
            // The sender is among the group's members but is not a receiver of the message.
            if (TextUtils.isEmpty(id) || id.equals(UserManager.getUserId())) {
                continue;
            }
            // These defaults apply when neither table knows the id: the id as the name and an
            // empty avatar.
            String nick = id;
            String avatar = "";
            // Without a group id the group table is skipped and the account table is tried
            // straight away.
            List<GroupMemberTable> rows = TextUtils.isEmpty(groupId) ? null
                    : GroupMemberDao.getInstance().queryByColumnAnd("groupId", groupId, "account", id);
            if (rows != null && !rows.isEmpty()) {
                // The first matching row names the member; an id that appears twice in the receipt
                // string yields two entries.
                nick = rows.get(0).nick;
                avatar = rows.get(0).avatar;
            } else {
                AccountTable account = AccountDao.getInstance().queryById(id);
                if (account != null) {
                    nick = account.nick;
                    avatar = account.avatar;
                }
            }
            GroupMemberObj member = new GroupMemberObj(id, nick, avatar);
            // groupId is null here when the Dang params were missing.
            member.groupId = groupId;
            members.add(member);
        }
        return members;
    }
}
