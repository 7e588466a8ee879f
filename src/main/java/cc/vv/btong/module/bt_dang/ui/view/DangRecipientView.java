/*
 * Shows and collects the recipients of a message as a list of RecipientObj entries whose ids and
 * phone numbers are later serialized to JSON. initData sets the Activity, the recipient type and
 * the account id, clears the list and refreshes the description; for SINGLE this adds that account
 * as the only recipient. For GROUP, tapping the view opens a member picker, and onActivityResult
 * replaces the list with the picked members and updates the text. The hosting Activity must
 * forward results with request code 1001.
 */
package cc.vv.btong.module.bt_dang.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_im.ui.activity.selectoperate.GroupMemberSelectActivity;
import cc.vv.btongbaselibrary.bean.group.GroupMemberObj;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.dao.GroupDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;
import cc.vv.btongbaselibrary.db.table.GroupTable;
import cc.vv.lklibrary.log.LogOperate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Locale;

/***
 * 接收人
 */

public class DangRecipientView extends LinearLayout {

    private TextView tv_des;
    private ArrayList<RecipientObj> mRecipientObjs = new ArrayList<>();
    private String mAccount;
    private RecipientType mRecipientType;
    private Activity mActivity;

    public DangRecipientView(Context context) {
        this(context, null);
    }

    public DangRecipientView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DangRecipientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View mRootView = View.inflate(context, R.layout.view_dangrecipient, null);
        addView(mRootView);
        initView(mRootView);
    }

    private void initView(View root) {
        tv_des = (TextView) root.findViewById(R.id.tv_des);
        initAction(root);
    }


    private void initAction(View root) {
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a group with an account opens the picker; taps before initData, or for
                // other types, do nothing.
                if (mActivity == null) return;
                if (RecipientType.GROUP == mRecipientType && !TextUtils.isEmpty(mAccount)) {
                    Intent intent = new Intent(getContext(), GroupMemberSelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("IM_ACCOUNT", mAccount);
                    bundle.putString("TITLE", "选择接收人");
                    bundle.putBoolean("IS_SELECTME", false);
                    // Passes the ids already chosen, in the comma-joined form built by
                    // getRecipientIds.
                    bundle.putString("GROUP_SELECT_MEMBER_IDS", getRecipientIds());
                    intent.putExtras(bundle);
                    mActivity.startActivityForResult(intent, 1001);
                }
            }
        });
    }

    public String getRecipientIds() {
        // Each id is followed by a comma, so ids a and b give "a,b," and an empty list gives an
        // empty string.
        StringBuffer buffer = new StringBuffer();
        for (RecipientObj mObj : mRecipientObjs) {
            buffer.append(mObj.userId);
            buffer.append(",");
        }
        return buffer.toString();
    }

    public void initData(Activity mActivity, RecipientType mRecipientType, String mAcct) {
        this.mActivity = mActivity;
        this.mRecipientType = mRecipientType;
        this.mAccount = mAcct;
        // Clearing before initDes makes it take the empty-list branch, which sets the prompt text
        // or, for SINGLE, the default recipient.
        this.mRecipientObjs.clear();
        initDes("");
    }

    /**
     * Fragment 或者 Activit 的onActivtyResult接受数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 1001 that carries extras changes the list; anything
        // else leaves it as it was.
        if (Activity.RESULT_OK != resultCode) return;
        if (data == null) return;
        if (1001 == requestCode) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The picked members replace the previous list rather than being added to it.
                mRecipientObjs.clear();
                ArrayList<GroupMemberObj> mGroupMembers = extras.getParcelableArrayList("GROUP_SELECT_MEMBER");
                if (mGroupMembers != null) {
                    for (GroupMemberObj mGroupMember : mGroupMembers) {
                        // Picked members carry no phone number here, so "0" is parsed to 0.
                        RecipientObj mObj = new RecipientObj(mGroupMember.id, "0");
                        mRecipientObjs.add(mObj);
                    }
                    // The text names the first member and the total count, so this expects at
                    // least one picked member.
                    initDes(mGroupMembers.get(0).nick);
                }
            }
        }
    }

    private void initDes(String nick) {
        if (mRecipientObjs.isEmpty()) {
            // ORG, or any type with no account, only shows the prompt and leaves the list empty.
            if (TextUtils.isEmpty(mAccount) || RecipientType.ORG == mRecipientType) {
                tv_des.setText("选择部门或成员");
                return;
            } else if (RecipientType.SINGLE == mRecipientType) {
                AccountTable mObj = AccountDao.getInstance().queryById(mAccount);
                if (mObj != null && !TextUtils.isEmpty(mObj.nick)) {
                    // If the account has no stored nick, the text is left unchanged, but the
                    // account is still added as the recipient.
                    tv_des.setText(String.format(Locale.CHINESE, "发送给“%s”", mObj.nick));
                }
                mRecipientObjs.clear();
                mRecipientObjs.add(new RecipientObj(mAccount, "0"));
            } else if (RecipientType.GROUP == mRecipientType) {
                // The group branch only changes the text; recipients come from the picker.
                GroupTable mObj = GroupDao.getInstance().queryById(mAccount);
                String mDesStr = "选择群组成员";
                if (mObj != null && !TextUtils.isEmpty(mObj.groupNick)) {
                    mDesStr = String.format(Locale.CHINESE, "选择“%s”中成员", mObj.groupNick);
                }
                tv_des.setText(mDesStr);
            }
        } else {
            // For example, nick "A" with 3 recipients fills the format as 发送给A等3人.
            tv_des.setText(String.format(Locale.CHINESE, "发送给%s等%d人", nick, mRecipientObjs.size()));
        }
    }

    public ArrayList<RecipientObj> getRecipientObjs() {
        // Returns the live list, so changes made by the caller alter what is sent.
        return mRecipientObjs;
    }

    public JSONArray getRecipientJSONArray() {
        if (!mRecipientObjs.isEmpty()) {
            // fastjson serializes the public fields userId and userTelephone; an empty list yields
            // null instead of an empty array.
            return JSONArray.parseArray(JSON.toJSONString(mRecipientObjs));
        }
        return null;
    }

    public enum RecipientType {
        SINGLE, GROUP, ORG
    }

    public static class RecipientObj {
        public RecipientObj(String mID, String mNumber) {
            this.userId = mID;
            try {
                // A non-numeric value is logged and leaves userTelephone null, while userId is
                // still set.
                this.userTelephone = Long.valueOf(mNumber);
            } catch (Exception e) {
                e.printStackTrace();
                LogOperate.eT("DANG", e);
            }
        }

        public String userId;
        public Long userTelephone;
    }
}
