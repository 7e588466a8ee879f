/*
 * Manages account protection: an on/off switch plus the list of the user's devices, with delete
 * and rename. initData sets the switch from the cached flag, then requests the device list; the
 * reply overwrites the cache and switch and appends devices to mDatas, the list behind the
 * adapter. Turning the switch on posts at once, while turning it off asks for confirmation first.
 * showingServerState keeps the listener quiet while the server value is applied. Rename results
 * are merged back by id. On leaving, RESULT_OK is set when the cached flag no longer equals
 * isOpenProtect.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btong.module_mine.bean.Devices;
import cc.vv.btong.module_mine.bean.MyDeviceBean;
import cc.vv.btong.module_mine.bean.QueryDeviceObj;
import cc.vv.btong.module_mine.bean.request.DeleteDeviceRequestObj;
import cc.vv.btong.module_mine.bean.response.DeleteDeviceResponseObj;
import cc.vv.btong.module_mine.bean.response.ModifyAccountProtectResponseObj;
import cc.vv.btong.module_mine.bean.response.QueryDeviceResponseObj;
import cc.vv.btong.module_mine.server.AccountProtectServer;
import cc.vv.btong.module_mine.ui.adapter.AccountProtectRecycleViewAdapter;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.SwitchButton;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.util.LKDialogUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 账号保护界面
 */
public class AccountProtectActivity extends BTongNewBaseActivity {

    /**
     * Extra key under which onActivityResult reads the renamed device back from the returned
     * intent.
     */
    public static final String INTENT_CHANGE_DEVICE_NAME_CODE = "INTENT_CHANGE_DEVICE_NAME_CODE";

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_account_protect;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    /**
     * Recomputed on every call to finishCurrentActivity, so it carries nothing between calls.
     */
    private boolean ischanged = false;//记录一些状态是否已经改变

    @Override
    protected void baseOnClick(int v) {
    }

    /**
     * 设备管理
     */
    private AccountProtectRecycleViewAdapter adapter;
    /**
     * The value 1 means on. It starts from the cached flag and is replaced by the server value,
     * but switch toggles never update it. It therefore records the state at the last load, which
     * finishCurrentActivity compares against the cache.
     */
    private int isOpenProtect;
    /**
     * True while the server's state is put on the switch, so that its listener sends nothing.
     */
    private boolean showingServerState;
    private AccountProtectServer instance;
    /**
     * Request code for the rename screen; onActivityResult merges a name only for this code with
     * RESULT_OK.
     */
    private final int REQUEST_CODE = 1000;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        super.initData(bundle);
        isOpenProtect = UserManager.getmSecurityOpen();
        // Shows the cached state at once, before the server reply can correct it.
        if (isOpenProtect == 1) {
            viewHolder.switch_btn_apa_isprotect.setChecked(true);
        } else {
            viewHolder.switch_btn_apa_isprotect.setChecked(false);
        }
        String userId = UserManager.getUserId();
        // Only passportId is sent for the list query.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>(2);
        map.put("passportId", userId);
        requestDeciceList(map);


    }

    /**
     * 请求设备列表
     */
    private void requestDeciceList(LinkedHashMap<String, Object> map) {
        LKHttp.get(BtongApi.REQUEST_DEVICES_LIST, map,
                QueryDeviceResponseObj.class, new BTongBaseActivity.BtCallBack<QueryDeviceResponseObj>(this) {
                    @Override
                    protected void onComplete(String url, String message, QueryDeviceResponseObj response) {
                        super.onComplete(url, message, response);
                        // A null response or null data leaves both the switch and the list as they
                        // were.
                        if (response == null) {
                            return;
                        }
                        QueryDeviceObj data = response.data;
                        if (data == null) {
                            return;
                        }
                        //1.存储安全中心状态
                        isOpenProtect = data.securityOpen;
                        // The cache is written before the switch, so the stored and shown state
                        // agree.
                        UserManager.setSecurityOpen(isOpenProtect);
                        // While this flag is set the switch listener returns early, so showing the
                        // server value sends no open request and opens no close dialog. It must be
                        // reset right after so later taps by the user still act.
                        showingServerState = true;
                        viewHolder.switch_btn_apa_isprotect.setChecked(isOpenProtect == 1);
                        showingServerState = false;

                        //2.存储设备列表
                        List<Devices> devices = data.devices;
                        // Without a device list no adapter is created, which rightOnClick checks
                        // before refreshing.
                        if (devices == null) {
                            return;
                        }
                        // Entries are appended to mDatas, each starting outside delete mode.
                        // deviceVersion becomes the mobile version. onActivityResult matches
                        // devices by id.
                        for (Devices d : devices) {
                            MyDeviceBean myDeviceBean = new MyDeviceBean();
                            myDeviceBean.setMobileVersion(d.deviceVersion);
                            myDeviceBean.setDeviceName(d.deviceName);
                            myDeviceBean.setId(d.id);
                            myDeviceBean.setNeedDeleteDevice(false);
                            mDatas.add(myDeviceBean);
                        }
                        // The adapter is built over mDatas itself, so later changes to mDatas show
                        // once setNewData is called.
                        setAccountProtectRecycleView(mDatas);
                    }

                    @Override
                    protected boolean onGetBadCode(String url, QueryDeviceResponseObj response, int code) {
                        return super.onGetBadCode(url, response, code);
                    }
                }, true);
    }

    /**
     * 删除设备
     */
    private DeleteDeviceInter deleteDeviceInter = new DeleteDeviceInter() {
        @Override
        public void deleteDevice(final int position, final MyDeviceBean item, final Dialog dialog) {
            DeleteDeviceRequestObj deleteDeviceRequestObj = new DeleteDeviceRequestObj();
            // The device id travels as the id query parameter, and the body is an empty request
            // object.
            LKHttp.delete(BtongApi.DELETE_DEVICES_LIST + "?id=" + item.getId(), deleteDeviceRequestObj
                    , DeleteDeviceResponseObj.class, new BTongBaseActivity.BtCallBack<DeleteDeviceResponseObj>(AccountProtectActivity.this) {
                        @Override
                        protected void onComplete(String url, String message, DeleteDeviceResponseObj response) {
                            super.onComplete(url, message, response);
                            // A non-200 status keeps the item and leaves the dialog open.
                            // List.remove(Object) drops the first element that equals this item.
                            if (response.statusCode == 200) {
                                mDatas.remove(item);
                                adapter.setNewData(mDatas);
                                LKToastUtil.showToastShort(getResources().getString(R.string.str_account_protect_delete_device_success));
                                dialog.cancel();
                            }
                        }

                        @Override
                        protected boolean onGetBadCode(String url, DeleteDeviceResponseObj response, int code) {
                            LKToastUtil.showToastShort(getResources().getString(R.string.str_account_protect_delete_device_fail));
                            // A bad code shows the failure toast but does not close the dialog.
                            return super.onGetBadCode(url, response, code);
                        }
                    }, true);
        }
    };
    /**
     * Backing list shared with the adapter; each device-list reply appends to it.
     */
    private List<MyDeviceBean> mDatas = new ArrayList<>();

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        viewHolder.btbv_apa_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finishCurrentActivity();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {
                String rightName = (String) viewHolder.btbv_apa_top_bar.getRightTV().getText();
                // With no devices the tap does nothing, and the label stays as it is.
                if (mDatas.size() == 0) {
                    return;
                }
                // When the label reads 完成, every item leaves delete mode and the label becomes
                // str_user_edit. Any other label turns delete mode on for every item and sets
                // str_cgn_right_title.
                if (LKStringUtil.equals(rightName, "完成")) {
                    viewHolder.btbv_apa_top_bar.getRightTV().setText(R.string.str_user_edit);
                    //　编辑状态，设置成不可删除
                    for (MyDeviceBean m : mDatas) {
                        m.setNeedDeleteDevice(false);
                    }
                } else {
                    viewHolder.btbv_apa_top_bar.getRightTV().setText(R.string.str_cgn_right_title);
                    for (MyDeviceBean m : mDatas) {
                        m.setNeedDeleteDevice(true);
                    }
                }
                if (adapter == null) {
                    return;
                }
                // Redraws the rows so each one picks up its new delete flag.
                adapter.setNewData(mDatas);

            }
        });
        viewHolder.switch_btn_apa_isprotect.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            /**
             * Called when the checked state of a compound button has changed.
             *
             * @param buttonView The compound button view whose state has changed.
             * @param isChecked  The new checked state of buttonView.
             */
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                if (showingServerState) {
                    return;
                }
                // Checking the switch sends the open request right away; unchecking sends nothing
                // until the user confirms in the dialog.
                if (isChecked) {
                    //1.请求开启接口
                    requestOpenAccountProtect();
                } else {
                    //2.提示
                    showCloseProtectDialog();

                }
            }
        });
    }

    /**
     * 设置设备列表
     */
    private void setAccountProtectRecycleView(List<MyDeviceBean> list) {
        // Each call builds a new adapter over mDatas and attaches a vertical linear layout and the
        // default item animator.
        adapter = new AccountProtectRecycleViewAdapter(R.layout.layout_equipment_item, mDatas, this, deleteDeviceInter);
        viewHolder.rv_apa_equipment.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        viewHolder.rv_apa_equipment.setLayoutManager(linearLayoutManager);
        viewHolder.rv_apa_equipment.setItemAnimator(defaultItemAnimator);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                /**
                 * 发送点击到修改名字界面所需要的内容
                 */
                Object item = adapter.getData().get(position);
                if (item == null) {
                    return;
                }
                MyDeviceBean item1 = (MyDeviceBean) item;
                Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(
                        AccountProtectActivity.this, "cc.vv.btong.module_mine.ui.activity.ModifyDeviceNameActivity");
                // The whole bean goes to the rename screen, which is started with REQUEST_CODE so
                // its result returns to onActivityResult.
                intent.putExtra("INTENT_DANG_MESSAGE", item1);
                RouterTransferCenterUtil.getInstance().routerStartActivity(AccountProtectActivity.this, intent, REQUEST_CODE);
            }
        });
    }

    /**
     * 请求打开账号保护
     */
    private void requestOpenAccountProtect() {

        String userId = UserManager.getUserId();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>(2);
        map.put("passportId", userId);
        map.put("securityOpen", 1);//安全保护开启状态（1：开启，0：关闭）

        LKHttp.post(BtongApi.MODIFY_ACCOUNT_PROTECT_STATE, map,
                ModifyAccountProtectResponseObj.class, new BTongBaseActivity.BtCallBack<ModifyAccountProtectResponseObj>(this) {
                    @Override
                    protected void onComplete(String url, String message, ModifyAccountProtectResponseObj response) {
                        super.onComplete(url, message, response);
                        // Caches 1 once the request completes, so finishCurrentActivity can
                        // compare it against isOpenProtect.
                        UserManager.setSecurityOpen(1);
                        LKToastUtil.showToastShort(getResources().getString(R.string.str_account_protect_open));
                    }

                    @Override
                    protected boolean onGetBadCode(String url, ModifyAccountProtectResponseObj response, int code) {
                        return super.onGetBadCode(url, response, code);
                    }
                }, true);
    }

    /**
     * 即将关闭保护弹框
     */
    private void showCloseProtectDialog() {
        // Confirmation dialog for turning protection off. Cancel puts the switch back to checked;
        // continue posts securityOpen 0.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_cancle_protect, null);
        final Dialog dialog = LKDialogUtil.getDialog(inflate, 0, 0, Gravity.CENTER, false);
        dialog.show();
        TextView tvCancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        TextView tvT = (TextView) inflate.findViewById(R.id.tv_goOn);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                viewHolder.switch_btn_apa_isprotect.setChecked(true);
            }
        });
        tvT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = UserManager.getUserId();
                LinkedHashMap<String, Object> map = new LinkedHashMap<>(2);
                map.put("passportId", userId);
                map.put("securityOpen", 0);//安全保护开启状态（1：开启，0：关闭）
                LKHttp.post(BtongApi.MODIFY_ACCOUNT_PROTECT_STATE, map,
                        ModifyAccountProtectResponseObj.class, new BTongBaseActivity.BtCallBack<ModifyAccountProtectResponseObj>(AccountProtectActivity.this) {
                            @Override
                            protected void onComplete(String url, String message, ModifyAccountProtectResponseObj response) {
                                super.onComplete(url, message, response);
                                // Only a 200 status updates the cache, unchecks the switch and
                                // closes the dialog; any other status leaves the dialog open.
                                if (response.statusCode == 200) {
                                    UserManager.setSecurityOpen(0);
                                    LKToastUtil.showToastShort(getResources().getString(R.string.str_account_protect_close));
                                    viewHolder.switch_btn_apa_isprotect.setChecked(false);
                                    dialog.cancel();
                                }
                            }

                            @Override
                            protected boolean onGetBadCode(String url, ModifyAccountProtectResponseObj response, int code) {
                                // A bad code puts the switch back to checked and closes the
                                // dialog.
                                viewHolder.switch_btn_apa_isprotect.setChecked(true);
                                dialog.cancel();
                                return super.onGetBadCode(url, response, code);
                            }
                        }, true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Goes through finishCurrentActivity so the result is set before the base back handling
        // runs.
        finishCurrentActivity();
        super.onBackPressed();
    }

    /**
     * 返回按钮
     */
    private void finishCurrentActivity() {

        //步骤无改变，不刷新前一界面
        int getmSecurityOpen = UserManager.getmSecurityOpen();
        // Example: loaded as 0 and then turned on, the cache is 1 against 0, so RESULT_OK is set.
        // Turned on and then back off, both are 0, so no result is set.
        if (isOpenProtect == getmSecurityOpen) {
            ischanged = false;
        } else {
            ischanged = true;
        }
        if (ischanged) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent returns before the adapter refresh below.
        if (data == null) return;
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // Devices are matched by id, so only the renamed device gets the new name.
            MyDeviceBean myDeviceBean = (MyDeviceBean) data.getExtras().getSerializable(INTENT_CHANGE_DEVICE_NAME_CODE);
            if (myDeviceBean == null) {
                return;
            }
            for (MyDeviceBean m : mDatas) {
                // Ids are compared as strings, so this matches whatever type getId returns; for
                // example, ids 7 and 7 both compare as "7".
                if (!String.valueOf(m.getId()).equals(String.valueOf(myDeviceBean.getId())))
                    continue;
                m.setDeviceName(myDeviceBean.getDeviceName());
            }
        }
        // Redraws the list so the new name shows.
        adapter.setNewData(mDatas);
    }

    private ViewHolder viewHolder;

    class ViewHolder extends PublicViewHolder {
        BaseTopBarView btbv_apa_top_bar;
        private SwitchButton switch_btn_apa_isprotect;
        private RecyclerView rv_apa_equipment;
    }

    /**
     * 删除设备接口
     */
    public interface DeleteDeviceInter {
        /**
         * Called by the adapter with the row position, the item and its confirmation dialog. The
         * implementation here closes the dialog only after a successful delete.
         */
        void deleteDevice(int position, MyDeviceBean myDeviceBean, Dialog dialog);
    }
}
