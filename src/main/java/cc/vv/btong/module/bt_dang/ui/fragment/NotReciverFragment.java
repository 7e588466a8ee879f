/*
 * Shows the members who have not yet confirmed a dang and lets the user send them a reminder
 * again. After a reminder, further reminders are blocked for five minutes by a countdown that
 * ticks once a second. The host passes in dangId, the source type and the seconds since the last
 * reminder; initView starts the countdown from that number, and initMessageRv shows the remind
 * button only for source type "2". The list loads from the confirm-list endpoint the first time
 * the page is visible and on each pull-to-refresh, and its size goes to an optional
 * OnUnConfirmCount listener. Tapping the button switches the adapter into edit mode; confirming
 * collects the checked rows, asks for a reminder channel in a dialog and posts them. On success
 * the checks are cleared and the countdown starts again.
 */
package cc.vv.btong.module.bt_dang.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_dang.bean.DangUserDetailBean;
import cc.vv.btong.module.bt_dang.bean.SendDangAgainPartBean;
import cc.vv.btong.module.bt_dang.bean.request.DangConfirmListRequestObj;
import cc.vv.btong.module.bt_dang.bean.request.SendDangAgainRequestObj;
import cc.vv.btong.module.bt_dang.bean.response.DangConfirmListResponseObj;
import cc.vv.btong.module.bt_dang.bean.response.DangMessageBooleanResponseObj;
import cc.vv.btong.module.bt_dang.ui.adapter.NotReciverMessageAdapter;
import cc.vv.btongbaselibrary.app.fragment.BTongBaseFragment;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

/**
 * The injection library binds the layout and the annotated views below from these resource ids.
 */
@LayoutInject(R.layout.fragment_not_reciver)
public class NotReciverFragment extends BTongBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.ndv_fnr_no_data)
    private NoDataView ndv_fnr_no_data;
    /**
     * 未确认的消息
     */
    @ViewInject(R.id.rv_fnr_message)
    private RecyclerView rv_fnr_message;
    @ViewInject(R.id.swipe_message)
    private SwipeRefreshLayout swipe_message;

    @ViewInject(R.id.tv_fnr_agin_remind)
    private TextView tv_fnr_agin_remind;

    @ViewInject(R.id.rl_fnr_data)
    private RelativeLayout rl_fnr_data;

    private long time;

    /**
     * 上次提醒的时间
     */
    private Long lastTime;
    private NotReciverMessageAdapter messageAdapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
     * always sees the same list object.
     */
    private ArrayList<DangUserDetailBean> unConfirmList = new ArrayList<>();
    private String dangId = "";
    /**
     * Becomes false at the first visible call, so the automatic load happens at most once.
     */
    private boolean isFirst = true;
    private String from = "";
    /**
     * Seconds left before another reminder is allowed. Any value above zero makes the remind
     * button ignore clicks.
     */
    private long countDownTime;
    /**
     * Five minutes in seconds, because the countdown subtracts one on each 1000 ms tick.
     */
    private int FIVE_MIN = 300;

    private OnUnConfirmCount unConfirmCount;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //判断 5分钟 不许要频繁提醒
        if (lastTime < FIVE_MIN) {
            //开启定时器
            countDownTime = FIVE_MIN - lastTime;
            // Example: a lastTime of 120 gives countDownTime 180, and the first tick shows 2
            // minutes 59 seconds. A lastTime of 300 or more starts no countdown, so countDownTime
            // stays zero and the button works.
            countDownRemind();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Splits a number of seconds into minutes and seconds for the button text. Minutes wrap at 60:
     * 299 becomes 4 min 59 s, and 3725 becomes 2 min 5 s.
     */
    public String formatLongToTimeStr(Long second) {
        StringBuilder sb = new StringBuilder();

        long min = 0;
        long sec = 0;
        min = second / 60 % 60;
        sec = second % 60;

        sb.append(min + "分" + sec + "秒后可再次提醒");

        return sb.toString();
    }

    public void setDangId(String dangId) {
        this.dangId = dangId;
    }

    /**
     * Must be set before initAction runs, because initMessageRv reads it once to decide whether
     * the remind button is shown.
     */
    public void setFromType(String from) {
        this.from = from;
    }

    /**
     * Seconds since the last reminder. It must be set before initView runs, which compares it with
     * FIVE_MIN.
     */
    public void setLastReMindTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // isFirst is cleared even when dangId is empty. In that case later loads come only
            // from pull-to-refresh.
            if (isFirst) {
                isFirst = false;
                if (!TextUtils.isEmpty(dangId)) {
                    //获取最初始的消息
                    getDangConfirmList();
                }
            }
        }
    }


    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        //注册
        swipe_message.setOnRefreshListener(this);
        swipe_message.setColorSchemeColors(getResources().getColor(R.color.color_E95407));
        //初始化Rv
        initMessageRv();
    }


    private void initMessageRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        rv_fnr_message.setLayoutManager(layoutManager);
        rv_fnr_message.setItemAnimator(itemAnimator);
        // The adapter gets the shared unConfirmList, so refilling that list and notifying the
        // adapter is enough to update the rows.
        messageAdapter = new NotReciverMessageAdapter(R.layout.item_not_reciver, unConfirmList);
        rv_fnr_message.setAdapter(messageAdapter);

        //获取from，如果是2就显示
        if ("2".equals(from)) {
            tv_fnr_agin_remind.setVisibility(View.VISIBLE);
        } else {
            tv_fnr_agin_remind.setVisibility(View.GONE);
        }

    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // With an empty dangId no request is made.
        if (!TextUtils.isEmpty(dangId)) {
            getDangConfirmList();
        }
    }

    /**
     * 获取dang信息
     */
    private void getDangConfirmList() {
        DangConfirmListRequestObj requestObj = new DangConfirmListRequestObj();
        requestObj.userId = UserManager.getUserId();
        requestObj.dangId = dangId;
        // Sends the current user and dangId. The response carries both the unconfirmed list and
        // the confirmed list, and only unConfirmList is used here.
        LKHttp.get(BtongApi.GET_DANG_CONFIRM_LIST,
                requestObj, DangConfirmListResponseObj.class, new BtCallBack<DangConfirmListResponseObj>(this) {
                    @Override
                    public void onSuccess(String respCode, DangConfirmListResponseObj obj) {
                        super.onSuccess(respCode, obj);
                        // Stops the pull-to-refresh spinner, whether this call came from a pull or
                        // from the first load.
                        swipe_message.setRefreshing(false);
                        if (obj.data != null &&
                                obj.data.unConfirmList != null &&
                                obj.data.unConfirmList.size() > 0) {

                            // The list is replaced rather than appended to, so repeated refreshes
                            // never duplicate rows.
                            unConfirmList.clear();
                            unConfirmList.addAll(obj.data.unConfirmList);
                            messageAdapter.notifyDataSetChanged();
                            rl_fnr_data.setVisibility(View.VISIBLE);
                            //给dang传值过去
                            if(unConfirmCount != null){
                                // The listener hears only about non-empty results. It gets the
                                // count of rows just loaded, for example 3 when three members have
                                // not confirmed.
                                unConfirmCount.getUnConfirmCount(unConfirmList.size());
                            }
                        } else {
                            // An empty or missing list hides the data layout but keeps the earlier
                            // rows in unConfirmList, and the listener is not called.
                            rl_fnr_data.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String errorNo, boolean isDepServerError, String strMsg) {
                        super.onFailure(errorNo, isDepServerError, strMsg);
                        swipe_message.setRefreshing(false);
                        //请求失败
                        LKToastUtil.showToastShort(LKStringUtil.
                                getString(R.string.dang_net_call_on_fail));
                        // A failed request also hides the data layout, after the toast.
                        rl_fnr_data.setVisibility(View.GONE);
                    }
                }, true);
    }

    //回传数据
    public void addOnUnConfirmCount(OnUnConfirmCount unConfirmCount){
        this.unConfirmCount = unConfirmCount;
    }

    /**
     * Callback through which the host receives the number of unconfirmed members after each
     * non-empty load.
     */
    public interface OnUnConfirmCount {
        void getUnConfirmCount(int unConfirmCount);
    }


    /**
     * The library binds this handler to clicks on the remind button.
     */
    @MethodInject(value = R.id.tv_fnr_agin_remind)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fnr_agin_remind:
                //判断时间间隔
                if (countDownTime > 0) {
                    // While a countdown runs, the click neither enters edit mode nor sends
                    // anything.
                    return;
                }

                // The button label works as a two-state switch. When it equals str_agin_send, the
                // click turns the label into str_sure and shows the checkboxes. Any other label
                // means the user is confirming a selection.
                if (getString(R.string.str_agin_send).equals(tv_fnr_agin_remind.getText().toString())) {
                    tv_fnr_agin_remind.setText(getString(R.string.str_sure));
                    messageAdapter.setEdit(true);
                    messageAdapter.notifyDataSetChanged();
                } else {
                    //点击确定

                    SparseArray<Boolean> checkList = messageAdapter.getIsCheckList();
                    //存入选中的数据
                    ArrayList<DangUserDetailBean> checkBeanList = new ArrayList<>();

                    // Keys of the check flags are treated as adapter positions, so the flag at key
                    // i selects row i of getData().
                    for (int i = 0; i < checkList.size(); i++) {
                        if (checkList.get(i)) {
                            checkBeanList.add(messageAdapter.getData().get(i));
                        }
                    }
                    // With nothing checked, a toast asks the user to pick at least one member and
                    // no dialog opens.
                    if (checkBeanList.size() == 0) {
                        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_toast_select_one));
                        return;
                    } else {
                        //选择提醒方式
                        showRemindStyleDialog(checkBeanList);
                    }
                }
        }
    }


    /**
     * 显示提醒的样式
     *
     * @param checkBeanList
     */
    private void showRemindStyleDialog(ArrayList<DangUserDetailBean> checkBeanList) {
        // inflate message layout
        final View message = LayoutInflater.from(mActivity).inflate(R.layout.dialog_remind_style, null);
        //dialog
        final Dialog dialog = LKDialogUtil.getDialog(message, 0, 0, Gravity.CENTER, true);
        //消息
        TextView tv_drs_msg = (TextView) message.findViewById(R.id.tv_drs_msg);
        //app
        TextView tv_drs_app = (TextView) message.findViewById(R.id.tv_drs_app);

        // Converts each checked row into a request part holding the user id and phone number,
        // skipping null rows.
        ArrayList<SendDangAgainPartBean> partBeenList = new ArrayList<>();
        for (int i = 0; i < checkBeanList.size(); i++) {
            DangUserDetailBean bean = checkBeanList.get(i);
            if (bean != null) {
                SendDangAgainPartBean sendDangAgainPartBean = new SendDangAgainPartBean();
                sendDangAgainPartBean.userId = bean.userId;
                sendDangAgainPartBean.userTelephone = Long.valueOf(bean.userTelephone);
                partBeenList.add(sendDangAgainPartBean);
            }
        }

        // Serialised once with fastjson and shared by both dialog buttons, so the selection is
        // fixed when the dialog opens.
        final JSONArray jsonArray = JSONArray.parseArray(JSON.toJSONString(partBeenList));

        //消息
        tv_drs_msg.setOnClickListener(new View.OnClickListener() {
            // The message button sends remind type 2.
            @Override
            public void onClick(View v) {
                //点击按钮
                sendDangMessageAgain(jsonArray, 2);
                dialog.dismiss();
            }
        });
        //app
        tv_drs_app.setOnClickListener(new View.OnClickListener() {
            // The app button sends remind type 1.
            @Override
            public void onClick(View v) {
                //点击按钮
                sendDangMessageAgain(jsonArray, 1);
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is the screen width minus 50 dp. Example: 1080 px minus 150 px at 3x density
        // gives 930 px.
        lp.width = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(50);
        dialog.onWindowAttributesChanged(lp);
        dialog.show();
    }

    /**
     * 再次发送提醒消息
     */
    private void sendDangMessageAgain(JSONArray jsonArray, int remindType) {
        // Posts the selected members, the reminder channel and the dang to the resend endpoint.
        SendDangAgainRequestObj requestObj = new SendDangAgainRequestObj();
        requestObj.userId = UserManager.getUserId();
        requestObj.receiveBody = jsonArray;
        requestObj.dangId = dangId;
        requestObj.remindType = remindType;
        LKHttp.post(BtongApi.SEND_DANG_MESSAGE_AGAIN,
                requestObj, DangMessageBooleanResponseObj.class, new BtCallBack<DangMessageBooleanResponseObj>(this) {
                    @Override
                    public void onSuccess(String respCode, DangMessageBooleanResponseObj obj) {
                        super.onSuccess(respCode, obj);
                        // Success is judged by statusCode 200 in the body, not just by onSuccess
                        // being called.
                        if (200 == obj.statusCode) {
                            //提示成功
                            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_msg_remind_success));
                            //刷新ui，去除选中
                            SparseArray<Boolean> checkList = messageAdapter.getIsCheckList();
                            //5分钟倒计时，不允许多次点击
                            LKSPUtil.getInstance().put(dangId, System.currentTimeMillis());
                            // The current time in milliseconds is saved under the dangId key. Then
                            // every row's check flag is set to false, so nothing stays selected.
                            checkList.clear();
                            for (int i = 0; i < messageAdapter.getData().size(); i++) {
                                checkList.put(i, false);
                            }
                            messageAdapter.setIsCheckList(checkList);
                            // Only a 200 reply exits edit mode and restarts the countdown.
                            refreshUI();
                        } else {
                            // Any other status code keeps edit mode and the current selection, and
                            // only shows a toast.
                            LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_wrong));
                        }
                    }

                    @Override
                    public void onFailure(String errorNo, boolean isDepServerError, String strMsg) {
                        super.onFailure(errorNo, isDepServerError, strMsg);
                        LKToastUtil.showToastShort(LKStringUtil.getString(R.string.dang_net_call_on_fail));
                    }
                }, true);
    }

    /**
     * Leaves edit mode and restores the button label. Then it shows or hides the data layout by
     * the current row count and restarts the full five-minute countdown.
     */
    private void refreshUI() {
        messageAdapter.setEdit(false);
        messageAdapter.notifyDataSetChanged();
        tv_fnr_agin_remind.setText(getString(R.string.str_agin_send));

        if (messageAdapter.getData().size() == 0) {
            rl_fnr_data.setVisibility(View.GONE);
        } else {
            rl_fnr_data.setVisibility(View.VISIBLE);
        }
        //开始倒计时
        countDownTime = FIVE_MIN;
        countDownRemind();
    }

    //设置倒计时
    private void countDownRemind() {
        // Each tick runs on the base fragment's handler. The first tick runs at once and
        // decrements, so 300 first shows 4 minutes 59 seconds. The tick reposts itself every 1000
        // ms until it reaches zero, then puts back the str_agin_send label.
        Handler handler = getHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDownTime = countDownTime - 1;
                tv_fnr_agin_remind.setText(formatLongToTimeStr(countDownTime));
                if (countDownTime > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    tv_fnr_agin_remind.setText(getString(R.string.str_agin_send));
                }
            }
        }, 0);
    }
}
