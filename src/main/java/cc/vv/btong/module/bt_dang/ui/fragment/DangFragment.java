/*
 * Runs the tabbed "dang" message screen. A ViewPager holds four child lists (all, received, sent,
 * recycle), linked to a TabLayout, and a title bar whose left text turns an edit mode on and off.
 * The right text of the title bar means delete all, delete the selected messages, or clear the
 * list, depending on the page and on edit mode. The fields currentPosition and isEdit are shared
 * by the page listener, the title click handlers, the response callbacks and the receiver. The
 * child lists send their selection counts and whether they have data through activity broadcasts.
 * Delete and clean requests go out through LKHttp, and a successful response broadcasts a refresh
 * and resets the title. onResume refreshes every child adapter and requests the unread-notice
 * count that controls the banner.
 */
package cc.vv.btong.module.bt_dang.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.DangNoticeCountObj;
import cc.vv.btong.module.bt_dang.bean.request.DangCleanMsgRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.DangMsgDeleteRequestObj;
import cc.vv.btong.module.bt_dang.bean.response.DangMessageBooleanResponseObj;
import cc.vv.btong.module.bt_dang.bean.response.DangNoticeCountResponseObj;
import cc.vv.btong.module.bt_dang.ui.activity.DangNoticeCountInfoActivity;
import cc.vv.btong.module.bt_dang.ui.activity.DangOneWaySearchActivity;
import cc.vv.btong.module.bt_dang.ui.activity.NewDangActivity;
import cc.vv.btong.module.bt_dang.ui.adapter.DangFragmentPagerAdapter;
import cc.vv.btong.module.bt_dang.ui.util.ColorUtil;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.bean.common.OnlyUserIdRequestObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.DangVoicePlayer;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.ArrayList;
import java.util.Locale;

/**
 * BTONG，消息-吆喝，主页
 *
 */
@LayoutInject(R.layout.fragment_dang)
public class DangFragment extends BTongBaseFragment {

    @ViewInject(R.id.btbv_fd_title)
    private BaseTopBarView btbv_fd_title;

    @ViewInject(R.id.vp_fd_dang)
    private ViewPager vp_fd_dang;
    @ViewInject(R.id.tl_fd_tabBar)
    private TabLayout tl_fd_tabBar;
    @ViewInject(R.id.iv_fd_dang)
    private ImageView iv_fd_dang;
    /**
     * The add order in relateTabAndViewPager makes the list index equal the ViewPager position: 0
     * all, 1 receive, 2 send, 3 recycle.
     */
    private ArrayList<LKBaseFragment> mFragments = new ArrayList<>();
    private DangFragmentPagerAdapter adapter;

    private DangAllFragment dangAllFragment;
    private DangReceiveFragment dangReceiveFragment;
    private DangSendFragment dangSendFragment;
    private DangRecycleFragment dangRecycleFragment;

    /**
     * True while the left title text reads cancel and the current child list is in selection mode.
     * titleReset and every page change set it back to false.
     */
    private boolean isEdit = false;
    /**
     * Index of the selected page, from 0 to 3. It picks the child in initDangShow and in the
     * delete handler. Position 3 is excluded from title resets, so its clear-list button survives
     * them.
     */
    private int currentPosition = 0;
    private DangBroadcastReceiver dangBroadcastReceiver;
    private String deleteType = "";//不属于数据交互，只是暂时作为一个记录的参数（1、按选中删除，2、全部删除）

    @ViewInject(R.id.v_dangInform)
    private LinearLayout v_dangInform;
    @ViewInject(R.id.tv_dangInformDes)
    private TextView tv_dangInformDes;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The receiver is registered on the host activity, so onDestroy must unregister it.
        // Without that, the activity keeps it registered after this fragment is gone.
        initBroadcastReceiver();
        //广播刷新位置重置为第一页
        LKSPUtil.getInstance().put("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION",0);
    }

    private void initBroadcastReceiver() {
        dangBroadcastReceiver = new DangBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DANG_SELECT_NUM");
        intentFilter.addAction("DANG_LIST_REFRESH");
        intentFilter.addAction("DANG_LIST_NO_DATA");
        intentFilter.addAction("DANG_LIST_HAS_DATA");
        // Registration only happens while the fragment is attached. onDestroy applies the same
        // null check before unregistering.
        if (getActivity()!=null)
            getActivity().registerReceiver(dangBroadcastReceiver,intentFilter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            //如果在播放停止语音
            DangVoicePlayer.getInstance().pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //如果有语音在播放，则在退出该界面的时候停止
        DangVoicePlayer.getInstance().pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is only set in initBroadcastReceiver. The checks avoid unregistering when
        // nothing was created or there is no activity to unregister from.
        if (dangBroadcastReceiver!=null&&getActivity()!=null) getActivity().unregisterReceiver(dangBroadcastReceiver);
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        // The back arrow is hidden and the left text becomes the edit toggle. The right icon
        // becomes a search button that opens DangOneWaySearchActivity.
        btbv_fd_title.getIv_ljtb_left_back().setVisibility(View.GONE);
        btbv_fd_title.getIv_ljtb_right_back().setVisibility(View.VISIBLE);
        btbv_fd_title.getIv_ljtb_right_back().setImageResource(R.mipmap.icon_zx_search);
        btbv_fd_title.getTv_ljtb_left_back().setText(LKStringUtil.getString(R.string.dang_edit));
        if (getActivity()!=null) btbv_fd_title.getTv_ljtb_left_back().setTextColor(ColorUtil.setBCColor(getActivity(),R.color.color_E95407));
        btbv_fd_title.getTv_ljtb_left_back().setVisibility(View.VISIBLE);
        btbv_fd_title.getTv_ljtb_title().setText(LKStringUtil.getString(R.string.app_dang));
        btbv_fd_title.getTv_ljtb_title().setVisibility(View.VISIBLE);
        btbv_fd_title.getView_ljtb_divider().setVisibility(View.GONE);
        // This must run before the listeners below can fire, because initDangShow and the
        // right-text handler dereference the child fragment fields it creates.
        relateTabAndViewPager();
        vp_fd_dang.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to the sent page stores 2 here and in preferences. The
                // delete-all mapping later turns that 2 into dangStatus 1.
                currentPosition = position;
                LKSPUtil.getInstance().put("SP_DANG_MESSAGE_BROADCAST_REFRESH_POSITION",position);
                //清除列表
                if(3 == position){
                    btbv_fd_title.getRightTV().setText(LKStringUtil.getString(R.string.dang_clear_list));
                    btbv_fd_title.getIv_ljtb_right_back().setVisibility(View.GONE);
                    if (getActivity()!=null) btbv_fd_title.getRightTV().setTextColor(ColorUtil.setBCColor(getActivity(),R.color.color_E95407));
                    btbv_fd_title.getRightTV().setVisibility(View.VISIBLE);
                    btbv_fd_title.getTv_ljtb_left_back().setVisibility(View.GONE);
                }else{
                    btbv_fd_title.getRightTV().setVisibility(View.GONE);
                    btbv_fd_title.getTv_ljtb_left_back().setVisibility(View.VISIBLE);
                    btbv_fd_title.getTv_ljtb_left_back().setText(LKStringUtil.getString(R.string.dang_edit));
                    btbv_fd_title.getIv_ljtb_right_back().setVisibility(View.VISIBLE);
                    btbv_fd_title.getIv_ljtb_right_back().setImageResource(R.mipmap.icon_zx_search);
                }
                // Every page change leaves edit mode. The newly selected child gets
                // editData(false) and selectAllData(false), but its selection count is not reset
                // here.
                isEdit = false;
                initDangShow(false,false,false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btbv_fd_title.getTv_ljtb_left_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果在播放停止语音
                DangVoicePlayer.getInstance().pause();
                // A second tap while editing goes through titleReset, which also sets the child's
                // selection count back to 0.
                if (isEdit){
                    titleReset();
                }else{
                    isEdit = true;
                    btbv_fd_title.getTv_ljtb_left_back().setText(LKStringUtil.getString(R.string.dang_dialog_cancer));
                    // When edit mode starts, the right text reads delete-all. DANG_SELECT_NUM
                    // broadcasts then overwrite it with the selected count, which sends later taps
                    // into the else branch below.
                    btbv_fd_title.getRightTV().setText(LKStringUtil.getString(R.string.dang_delete_all));
                    btbv_fd_title.getIv_ljtb_right_back().setVisibility(View.GONE);
                    if (getActivity()!=null) btbv_fd_title.getRightTV().setTextColor(ColorUtil.setBCColor(getActivity(),R.color.color_E95407));
                    btbv_fd_title.getRightTV().setVisibility(View.VISIBLE);
                    initDangShow(true,false,false);
                }
            }
        });

        btbv_fd_title.getRightTV().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果在播放停止语音
                DangVoicePlayer.getInstance().pause();
                // The action is chosen by comparing the displayed text with resource strings.
                // Delete-all text deletes by status. Clear-list text, shown on page 3, opens the
                // confirm dialog. Any other text, such as the selected-count format, deletes by
                // message ids.
                String rightText = btbv_fd_title.getRightTV().getText().toString().trim();
                if(LKStringUtil.getString(R.string.dang_delete_all).equals(rightText)){//删除
                    deleteType = "2";
                    int indexPosition;
                    // The status is the page index minus one, and the all page maps to -1. For
                    // example, page 1 (received) sends 0 and page 3 sends 2.
                    switch (currentPosition){
                        case 1:
                            indexPosition = 0;
                            break;
                        case 2:
                            indexPosition = 1;
                            break;
                        case 3:
                            indexPosition = 2;
                            break;
                        default:
                            indexPosition = -1;//全部
                            break;
                    }
                    deleteMsg(indexPosition);
                }else if(LKStringUtil.getString(R.string.dang_clear_list).equals(rightText)){//清除列表
                    openCleanDialog();
                }else{
                    deleteType = "1";
                    // The chained ternary picks the child for pages 0, 1 and 2. Any other position
                    // falls through to the recycle fragment.
                    String deleteMsgIds = currentPosition == 0 ? dangAllFragment.getDeleteMsgIds() : 1 == currentPosition ? dangReceiveFragment.getDeleteMsgIds() : 2 == currentPosition ? dangSendFragment.getDeleteMsgIds() : dangRecycleFragment.getDeleteMsgIds();
                    deleteMsg(deleteMsgIds);
                }
            }
        });

        btbv_fd_title.getIv_ljtb_right_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, DangOneWaySearchActivity.class));
            }
        });
    }

    /**
     * 删除消息
     */
    private void deleteMsg(String msgIds) {
        // Both deleteMsg overloads post to the same endpoint as form data. This one fills dangIds,
        // while the status overload fills dangStatus instead.
        DangMsgDeleteRequestObj dangMsgDeleteRequestObj = new DangMsgDeleteRequestObj();
        dangMsgDeleteRequestObj.userId = UserManager.getUserId();
        dangMsgDeleteRequestObj.dangIds = msgIds;
        // onRequestSuccess recognises this response by the DELETE_DANG_MSG URL.
        LKHttp.post(BtongApi.DELETE_DANG_MSG, dangMsgDeleteRequestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
        }, true,new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));

    }

    /**
     * 按状态删除全部消息
     */
    private void deleteMsg(int dangStatus) {
        DangMsgDeleteRequestObj dangMsgDeleteRequestObj = new DangMsgDeleteRequestObj();
        dangMsgDeleteRequestObj.userId = UserManager.getUserId();
        dangMsgDeleteRequestObj.dangStatus = dangStatus;
        LKHttp.post(BtongApi.DELETE_DANG_MSG, dangMsgDeleteRequestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
        }, true,new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));

    }

    /**
     * 清除消息
     */
    private void cleanMsg() {
        // The clean request carries only the current user's id.
        DangCleanMsgRequestObj dangCleanMsgRequestObj = new DangCleanMsgRequestObj();
        dangCleanMsgRequestObj.userId = UserManager.getUserId();
        LKHttp.post(BtongApi.CLEAN_DANG_MSG, dangCleanMsgRequestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
        }, true,new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));

    }

    @Override
    protected void onRequestSuccess(String url, Object responseObj) {
        // Responses are matched by URL substring. Delete and clean both broadcast
        // DANG_RECOVERY_TO_REFRESH when statusCode is 200 and show an error toast for any other
        // code.
        if (url.contains(BtongApi.DELETE_DANG_MSG)) {
            if (200 == (((DangMessageBooleanResponseObj) responseObj).statusCode)) {
                if (getActivity()!=null) getActivity().sendBroadcast(new Intent("DANG_RECOVERY_TO_REFRESH"));
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        } else if (url.contains(BtongApi.CLEAN_DANG_MSG)) {
            if (200 == (((DangMessageBooleanResponseObj) responseObj).statusCode)) {
                if (getActivity()!=null) getActivity().sendBroadcast(new Intent("DANG_RECOVERY_TO_REFRESH"));
            } else {
                LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
            }
        }else if (responseObj instanceof DangNoticeCountResponseObj){
            DangNoticeCountObj data = ((DangNoticeCountResponseObj) responseObj).data;
            if (data!=null) {
                if (data.total > 0){
                    v_dangInform.setVisibility(View.VISIBLE);
                    tv_dangInformDes.setText(String.format(Locale.CHINESE,"%d条新通知",data.total));
                }else{
                    v_dangInform.setVisibility(View.GONE);
                }
            }
        }
        // This runs after every successful response, including the notice count requested in
        // onResume. So resuming on pages 0 to 2 also leaves edit mode and zeroes the selection.
        if(3 != currentPosition){
            titleReset();
        }
    }

    @Override
    protected void onRequestFailure(String url, boolean isFailure, String exceptionCode) {
        // Every failure shows the same toast, including a failed notice-count request. The title
        // is not reset, so edit mode stays on.
        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_fail));
        if (url.contains(BtongApi.DELETE_DANG_MSG)) {

        } else if (url.contains(BtongApi.CLEAN_DANG_MSG)) {

        }
    }

    private void titleReset() {
        // This hides the right text. On page 3 that would remove the clear-list button, which is
        // why callers skip titleReset there.
        isEdit = false;
        btbv_fd_title.getTv_ljtb_left_back().setText(LKStringUtil.getString(R.string.dang_edit));
        btbv_fd_title.getTv_ljtb_left_back().setVisibility(View.VISIBLE);
        btbv_fd_title.getRightTV().setVisibility(View.GONE);
        btbv_fd_title.getIv_ljtb_right_back().setVisibility(View.VISIBLE);
        // The third argument true also resets the current child's selection count to 0.
        initDangShow(false,false,true);
    }

    /**
     * 全部没数据不能编辑
     * 1、没有数据的时候，不能点击
     * 2、有数据，可以点击
     * @param canEdit
     */
    private void setTitleClickable(boolean canEdit) {
        // Driven by the DANG_LIST_NO_DATA and DANG_LIST_HAS_DATA broadcasts. When there is no
        // data, both title texts turn grey and stop accepting clicks. When data arrives, they
        // return to the accent color and become clickable.
        if (canEdit){
            if (getActivity()!=null) btbv_fd_title.getTv_ljtb_left_back().setTextColor(ColorUtil.setBCColor(getActivity(),R.color.color_E95407));
            if (getActivity()!=null) btbv_fd_title.getRightTV().setTextColor(ColorUtil.setBCColor(getActivity(),R.color.color_E95407));
            btbv_fd_title.getTv_ljtb_left_back().setClickable(true);
            btbv_fd_title.getRightTV().setClickable(true);
        }else{
            if (getActivity()!=null) btbv_fd_title.getTv_ljtb_left_back().setTextColor(ColorUtil.setBCColor(getActivity(),android.R.color.darker_gray));
            if (getActivity()!=null) btbv_fd_title.getRightTV().setTextColor(ColorUtil.setBCColor(getActivity(),android.R.color.darker_gray));
            btbv_fd_title.getTv_ljtb_left_back().setClickable(false);
            btbv_fd_title.getRightTV().setClickable(false);
        }
    }

    /**
     * 页面显示数据刷新
     * @param editType true,编辑，false取消编辑
     * @param selectAllType true,全选，false 取消全选
     * @param isSelectAllData true,重置选中数量
     */
    private void initDangShow(boolean editType, boolean selectAllType, boolean isSelectAllData) {
        // Only the child for currentPosition is updated. The else branch covers page 3 and any
        // value outside 0 to 2.
        if (currentPosition == 0){
            dangAllFragment.editData(editType);
            dangAllFragment.selectAllData(selectAllType);
            if (isSelectAllData) dangAllFragment.resetSelectNum(0);
        }else if (1 == currentPosition){
            dangReceiveFragment.editData(editType);
            dangReceiveFragment.selectAllData(selectAllType);
            if (isSelectAllData) dangReceiveFragment.resetSelectNum(0);
        }else if (2 == currentPosition){
            dangSendFragment.editData(editType);
            dangSendFragment.selectAllData(selectAllType);
            if (isSelectAllData) dangSendFragment.resetSelectNum(0);
        }else{
            dangRecycleFragment.editData(editType);
            dangRecycleFragment.selectAllData(selectAllType);
            if (isSelectAllData) dangRecycleFragment.resetSelectNum(0);
        }
    }

    /**
     * The annotation binds this handler to the new-dang button and the notice banner.
     */
    @MethodInject( {R.id.iv_fd_dang,R.id.v_dangInform})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.iv_fd_dang:
                RouterTransferCenterUtil.getInstance().routerStartActivity(mActivity, NewDangActivity.class);
                break;
            case R.id.v_dangInform:
                // The banner is hidden before the detail screen opens. The next count response in
                // onResume shows it again if total is still above 0.
                v_dangInform.setVisibility(View.GONE);
                startActivity(new Intent(mActivity, DangNoticeCountInfoActivity.class));
                break;
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        LKSPUtil.getInstance().put("URL_STATUS","");
        // The child fields stay null until relateTabAndViewPager has run, so each refresh is
        // guarded.
        if (dangAllFragment!=null) dangAllFragment.refreshAdapter();
        if (dangSendFragment!=null) dangSendFragment.refreshAdapter();
        if (dangReceiveFragment!=null) dangReceiveFragment.refreshAdapter();
        if (dangRecycleFragment!=null) dangRecycleFragment.refreshAdapter();
        requestNoticeData();
    }

    /***
     * 关联tab和viewpager
     **/
    private void relateTabAndViewPager() {
        // The tab titles come from an array resource. Their order must match the order the
        // fragments are added below, because the adapter receives both.
        String[] titles = LKStringUtil.getStringArray(R.array.tab_dang);

        dangAllFragment = new DangAllFragment();
        dangReceiveFragment = new DangReceiveFragment();
        dangSendFragment = new DangSendFragment();
        dangRecycleFragment = new DangRecycleFragment();

        // Clearing first keeps the list at four entries if this method runs again.
        mFragments.clear();
        mFragments.add(dangAllFragment);
        mFragments.add(dangReceiveFragment);
        mFragments.add(dangSendFragment);
        mFragments.add(dangRecycleFragment);

        adapter = new DangFragmentPagerAdapter(getChildFragmentManager(), mFragments, titles);

        vp_fd_dang.setAdapter(adapter);
        // The tabs are built from the adapter's pages, so tapping a tab and swiping both go
        // through onPageSelected.
        tl_fd_tabBar.setupWithViewPager(vp_fd_dang);
    }

    private void openCleanDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dang_msg_clean, null);
        // The dialog uses a custom layout. Only the clean and cancel buttons get handlers.
        Dialog dialog = LKDialogUtil.getDialog(view, R.style.fead_dialog, 0, Gravity.CENTER, true);
        TextView tv_dang_msg_title = (TextView) view.findViewById(R.id.tv_dang_msg_title);
        TextView tv_dang_msg_comment = (TextView) view.findViewById(R.id.tv_dang_msg_comment);
        TextView tv_dang_msg_clean = (TextView) view.findViewById(R.id.tv_dang_msg_clean);
        TextView tv_dang_msg_clean_cancel = (TextView) view.findViewById(R.id.tv_dang_msg_cancel);
        tv_dang_msg_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request is sent. The list refresh then
                // depends on the clean response arriving in onRequestSuccess.
                dialog.dismiss();
                cleanMsg();
            }
        });

        tv_dang_msg_clean_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private class DangBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DANG_SELECT_NUM".equals(intent.getAction())){
                // The count defaults to 0 when the extra is missing. It only rewrites the right
                // text outside page 3 and while editing; for example, 2 selected items fill the
                // delete format with 2.
                int selectNum = intent.getIntExtra("INTENT_DANG_SELECT_NUM", 0);
                if (3 != currentPosition && isEdit) {
                    btbv_fd_title.getRightTV().setText(String.format(LKStringUtil.getString(R.string.dang_msg_del_format),selectNum));
                }
            }else if ("DANG_LIST_REFRESH".equals(intent.getAction())){
                // A child list refresh ends edit mode, except on the recycle page, whose right
                // text must stay.
                if (3 != currentPosition) titleReset();
            }else if ("DANG_LIST_NO_DATA".equals(intent.getAction())){
                setTitleClickable(false);
            }else if ("DANG_LIST_HAS_DATA".equals(intent.getAction())){
                setTitleClickable(true);
            }
        }
    }

    private void requestNoticeData() {
        // This is a GET with a request object that only carries the user id. onRequestSuccess
        // handles the result by its DangNoticeCountResponseObj type.
        LKHttp.get(BtongApi.DANG_NOTICE_COUNT,new OnlyUserIdRequestObj(),DangNoticeCountResponseObj.class,new BtCallBack<DangNoticeCountResponseObj>(this){

        },false);
    }
}
