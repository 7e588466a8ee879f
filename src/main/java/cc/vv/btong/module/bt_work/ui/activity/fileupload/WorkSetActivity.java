/*
 * Settings screen for one company with two switches, pin and do-not-disturb, both backed by local
 * tables keyed by the prefixed companyId. initData picks the id and lets setButtonState read both
 * tables to set or disable the switches. Pin changes write IMTopDao directly. Do-not-disturb
 * changes post to the server in setIgnore, and DNDDao is updated only inside that request's
 * onComplete.
 */
package cc.vv.btong.module.bt_work.ui.activity.fileupload;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cc.vv.btong.R;
import cc.vv.btong.module_login.api.BtongApi;
import cc.vv.btong.module_login.bean.CodeResponseObj;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.db.dao.DNDDao;
import cc.vv.btongbaselibrary.db.dao.IMTopDao;
import cc.vv.btongbaselibrary.db.table.DNDTable;
import cc.vv.btongbaselibrary.db.table.IMTopTable;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.SwitchButton;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.HashMap;
import java.util.Map;

public class WorkSetActivity extends BTongNewBaseActivity implements SwitchButton.OnCheckedChangeListener{
    private ViewHolder viewHolder;
    /**
     * "0000" plus the company id, or empty when no company is known; setIgnore strips the prefix
     * again for the server.
     */
    private String companyId;

    /**
     * No field of this holder is assigned in this file, so initView and the listeners depend on
     * the base class filling the returned object.
     */
    @Override
    protected PublicViewHolder initViewHolderObject() {
        viewHolder = new ViewHolder();
        return viewHolder;
    }

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_setwork;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Without a company name the layout's own title stays.
        if (!TextUtils.isEmpty(UserManager.getCompanyName())){
            viewHolder.btbv_asw_top_bar.setTitle(UserManager.getCompanyName());
        }
    }
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The intent extra takes priority, and the logged-in user's company is the fallback; for
        // example, an id of 123 becomes the key 0000123 below.
        companyId = getIntent().getStringExtra("KEY_ORGID");
        if (TextUtils.isEmpty(companyId)){
            companyId = UserManager.getCompanyId();
        }
        // Local rows are keyed by the prefixed value, the company's notice conversation id. With no
        // company at all companyId stays empty, and setButtonState disables both switches.
        companyId = TextUtils.isEmpty(companyId) ? companyId : "0000" + companyId;
        setButtonState();
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        viewHolder.btn_asw_stick.setOnCheckedChangeListener(this);
        viewHolder.btn_asw_msg_free.setOnCheckedChangeListener(this);

        viewHolder.btbv_asw_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void leftCloseClick() {

            }

            @Override
            public void rightOnClick() {

            }
        });
    }
    @Override
    protected void baseOnClick(int baseViewId) {

    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.btn_asw_stick: {
                // Pin state lives only in the local IMTopTable with no server call. The lookup
                // guards both branches, so toggling on twice adds one row and toggling off with no
                // row deletes nothing.
                IMTopTable imTopDaoById = IMTopDao.getInstance().queryById(companyId);
                if (isChecked) {
                    if (imTopDaoById == null) {
                        IMTopDao.getInstance().insert(new IMTopTable(companyId));
                    }

                } else {
                    if (imTopDaoById != null) {
                        IMTopDao.getInstance().deleteById(companyId);
                    }
                }
                break;
            }
            case R.id.btn_asw_msg_free: {
                if (isChecked) {
                    // The DND table is not touched here; setIgnore changes it from its request
                    // callback.
                    setIgnore(1);
                } else {
                    setIgnore(0);
                }
                break;
            }
        }
    }

    /**
     * 设置 是否免打扰
     *
     */
    private void setIgnore(final int isOpen) {
        Map<String, Object> param = new HashMap<>();
        param.put("passportId", UserManager.getUserId());//当前登录人passportId
        // substring removes the four-character prefix, so 0000123 gives 123. Both switches are
        // disabled when companyId is empty, so this is not reached with a string shorter than the
        // prefix.
        param.put("companyId", companyId.substring("0000".length()));//当前页面所属公司id
        param.put("isOpen", isOpen);//0表示关闭免打扰 1表示开启免打扰

        // The Settings argument sends the parameters as a raw JSON body.
        LKHttp.post(BtongApi.SETTING_IGNORE_PASSPORT, param, CodeResponseObj.class, new BTongBaseActivity.BtCallBack<CodeResponseObj>(this) {
            @Override
            protected void onComplete(String url, String json, CodeResponseObj datas) {
                super.onComplete(url, json, datas);
                // isOpen is final, so the callback stores the state that was requested rather than
                // what the switch shows when the response arrives.
                if (isOpen == 1) {
                    DNDDao.getInstance().insert(new DNDTable(companyId));
                } else {
                    DNDDao.getInstance().deleteById(companyId);
                }
            }
        }, false, new Settings(MediaTypeWrap.MEDIA_TYPE_RAW_JSON));
    }
    private void setButtonState(){
        // A row under companyId means checked and no row means unchecked. With no company, both
        // switches are disabled and their checked state is left as it was.
        if (!TextUtils.isEmpty(companyId)) {
            viewHolder.btn_asw_stick.setEnabled(true);
            IMTopTable imTopDaoById = IMTopDao.getInstance().queryById(companyId);
            if (imTopDaoById != null) {
                viewHolder.btn_asw_stick.setChecked(true);
            } else {
                viewHolder.btn_asw_stick.setChecked(false);
            }
        } else {
            viewHolder.btn_asw_stick.setEnabled(false);
        }

        if (!TextUtils.isEmpty(companyId)) {
            viewHolder.btn_asw_msg_free.setEnabled(true);
            DNDTable dndTable = DNDDao.getInstance().queryById(companyId);
            if (dndTable != null) {
                viewHolder.btn_asw_msg_free.setChecked(true);
            } else {
                viewHolder.btn_asw_msg_free.setChecked(false);
            }
        } else {
            viewHolder.btn_asw_msg_free.setEnabled(false);
        }
    }

    /**
     * Field names match the ids onCheckedChanged switches on: btn_asw_stick for pinning and
     * btn_asw_msg_free for do-not-disturb.
     */
    private class ViewHolder extends PublicViewHolder {
        BaseTopBarView btbv_asw_top_bar;
        SwitchButton btn_asw_stick;
        SwitchButton btn_asw_msg_free;
    }
}
