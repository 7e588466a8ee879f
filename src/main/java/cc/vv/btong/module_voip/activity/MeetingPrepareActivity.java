/*
 * Screen where the user builds a grid of meeting participants and then starts a video or voice
 * meeting with them. initData seeds the participant list from contacts in the Bundle it receives,
 * after MeetingPrepareServer processes them, and gives that list to the adapter. The adapter
 * reports add, contact and delete clicks back through ItemClickCallback. An add click opens a
 * contact picker whose picks reach the adapter in onActivityResult, and a contact click opens a
 * confirm dialog that removes that entry. The activity registers with LKActivityManager in
 * initData and unregisters in onDestroy.
 */
package cc.vv.btong.module_voip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.adapter.MeetingPrapareAdapter;
import cc.vv.btong.module_voip.server.MeetingPrepareServer;
import cc.vv.btong.module_voip.vFinal.MeetingPrepareClickState;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.bean.contacts.ContactsObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.LKDialog;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.vFinal.BTResultCode;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 预备会议
 */

public class MeetingPrepareActivity extends BTongNewBaseActivity implements MeetingPrapareAdapter.OnItemClickCallback{
    /**
     * Created in initViewHolderObject; initData attaches the adapter through its grid field.
     */
    private ViewHolder mViewHolder;
    /**
     * Starts empty and only gains entries when the incoming Bundle holds a contact list.
     */
    private List<ContactsObj> mParticipantList;
    private MeetingPrapareAdapter mAdapter;
    @Override
    protected int initLayoutRes() {
        return R.layout.activity_meeting_prepare;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mViewHolder = new ViewHolder();
        return mViewHolder;
    }


    @Override
    protected void baseOnClick(int id) {
        if (BTResourceUtil.whetherResourceIDSame(id, R.id.tv_mpa_cancel)){
            finish();
        }else if (BTResourceUtil.whetherResourceIDSame(id, R.id.ll_mpa_video)){//开启视频会议通道
            // Starting a meeting does nothing before initData has built the adapter, and nothing
            // while the adapter reports delete mode visible.
            if (mAdapter == null || mAdapter.getDeleteVisible()){
                return;
            }
            // Video and voice go through the same call and differ only in the last argument (3
            // here, 2 for voice).
            MeetingPrepareServer.getInstance().callVoiceMeeting(this,mAdapter.getAllData(),3);
        }else if (BTResourceUtil.whetherResourceIDSame(id, R.id.ll_mpa_voice)){//开启语音会议通道
            if (mAdapter == null || mAdapter.getDeleteVisible()){
                return;
            }
            MeetingPrepareServer.getInstance().callVoiceMeeting(this,mAdapter.getAllData(),2);
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        LKActivityManager.getInstance().addActivity(this);
        if (mParticipantList == null){
            mParticipantList = new ArrayList<>();
        }

        // Only a non-null Bundle with a list under more_contacts_key adds participants; otherwise
        // the adapter starts with an empty list.
        if (savedInstanceState != null){
            ArrayList<ContactsObj> arrayList = savedInstanceState.getParcelableArrayList("more_contacts_key");
            if (arrayList != null) {
                //进行数据处理
                List<ContactsObj> meetingContactList = MeetingPrepareServer.getInstance().getMeetingContactList(arrayList);
                mParticipantList.addAll(meetingContactList);
            }
        }

        // The activity is passed twice, once as the context and once as the OnItemClickCallback
        // that receives the grid's clicks.
        mAdapter = new MeetingPrapareAdapter(this,mParticipantList,true,this);
        mViewHolder.gv_mpa_participant.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LKActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void ItemClickCallback(MeetingPrepareClickState state, int position, String participantId) {
        switch (state){
            case AddBtnClick:
                if (mAdapter == null){
                    return;
                }

                //开启通讯录界面
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(this, "cc.vv.btong.module_organizational.ui.activity.SelectContactActivity");
                Bundle bundle = new Bundle();
                bundle.putInt("select_type", 7);//传递的类型
                // The picker's selection limit is whatever room the adapter reports as remaining.
                bundle.putInt("KEY_PARAM_MEMBER_MAX",mAdapter.getRemainCount());//设置可选个数
                bundle.putString("memberId",UserManager.getMemberId());//成员ID
                // The cast only works if getAllData returns an ArrayList at runtime; any other
                // List type throws ClassCastException here.
                bundle.putParcelableArrayList("goneMemberList",(ArrayList<? extends Parcelable>) mAdapter.getAllData());
                bundle.putString("hint_msg"," ");
                intent.putExtras(bundle);
                startActivityForResult(intent,1005);
                break;
            case ContactsClick:
                // The id only fills the dialog title, while the position decides which entry is
                // deleted.
                showDeleteContactsDialog(participantId,position);

                break;
            case DeleteBtnClick:
                if (mAdapter != null){
                    // The resulting delete state is what baseOnClick checks before it starts a
                    // meeting.
                    mAdapter.setDeleteVisible();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request 1005 with the picker's own result code are handled. A missing
        // intent or a null or empty list leaves the participants unchanged.
        if (requestCode == 1005 && resultCode == BTResultCode.SelectContactActivity_RESULT_CODE){

            if (data != null) {
                ArrayList<ContactsObj> result = data.getParcelableArrayListExtra("more_contacts_key");
                if (result != null && !result.isEmpty()){
                    if (mAdapter != null)
                        mAdapter.refrushData(result);
                }

            }

        }
    }

    /**
     * pos is captured when the dialog opens, so confirming later deletes whatever entry is at that
     * index when the confirm click arrives.
     */
    private void showDeleteContactsDialog(String participantId,int pos){
        LKDialog lkdialog = new LKDialog(this);
        lkdialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.dialog_group_set_view, null);
        lkdialog.setView(view);

        DialogHolder holder = new DialogHolder();
        BTResourceUtil
                .getInstance()
                .initViewHolderResource(this, view, holder, new BTResourceUtil.ViewEventInterface() {

                    @Override
                    public void viewOnClick(int id) {
                        // Every click routed here closes the dialog, and only the confirm view
                        // deletes the entry first.
                        if ( BTResourceUtil.whetherResourceIDSame(id, R.id.tv_gs_confirm)){
                            if (mAdapter != null){
                                mAdapter.deleteContacts(pos);
                            }

                        }
                        lkdialog.dismiss();
                    }
                });

        // The str_delete_contacts resource is used as a format string that takes the participant
        // id as its argument.
        holder.tv_gs_title.setText(String.format(LKStringUtil.getString(R.string.str_delete_contacts),participantId));

        lkdialog.show();
    }


    /**
     * The cancel, video and voice fields match the ids that baseOnClick compares against.
     */
    private class ViewHolder extends PublicViewHolder {
        private GridView gv_mpa_participant;
        TextView tv_mpa_cancel;
        LinearLayout ll_mpa_video;
        LinearLayout ll_mpa_voice;
    }


    /**
     * Only the title is set directly; clicks on the cancel and confirm views arrive through
     * viewOnClick.
     */
    private class DialogHolder extends PublicViewHolder {
        TextView tv_gs_cancle;
        TextView tv_gs_confirm;
        private android.widget.TextView tv_gs_title;
    }

}
