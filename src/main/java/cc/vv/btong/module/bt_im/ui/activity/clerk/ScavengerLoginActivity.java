/*
 * Confirms a QR-code login from this device: the screen reads a uuid from its launching intent and
 * registers itself with the shared activity manager. Tapping confirm posts the stored account,
 * access token and uuid as a form to the confirm-code endpoint. Success closes every activity the
 * manager holds; a network failure or a bad status code shows a toast. The back arrow and the
 * cancel button only finish this screen without calling the server.
 */
package cc.vv.btong.module.bt_im.ui.activity.clerk;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module_zx.ScavengerResponseObj;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.setting.Settings;
import cc.vv.lkbasecomponent.util.LKActivityManager;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.http.base.okhttpfactory.plugins.httpplugin.MediaTypeWrap;

import java.util.LinkedHashMap;

/**
 * <br>
 * 类描述：扫码登录
 */
@LayoutInject(R.layout.activity_scavenger_login)
public class ScavengerLoginActivity extends BTongBaseActivity {

    @ViewInject(R.id.btbv_ac_title)
    private BaseTopBarView btbv_ac_title;
    // 确定登录
    @ViewInject(R.id.tr_confirm_login)
    private TextView tr_confirm_login;
    // 取消登录
    @ViewInject(R.id.tv_cancel_login)
    private TextView tv_cancel_login;
    private String uuid = "";

    @Override
    @SuppressLint("LongLogTag")
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // getStringExtra returns null when the launcher did not put "uuid", so the empty default
        // is then replaced by null and sent as such.
        uuid = getIntent().getStringExtra("uuid");
        // Registering here is what lets finishAllActivity on the same manager close this screen
        // after a successful confirmation.
        LKActivityManager.getInstance().addActivity(ScavengerLoginActivity.this);
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        btbv_ac_title.setEventInterface(new BaseTopBarView.EventInterface() {
            @Override
            public void leftCloseClick() {

            }

            @Override
            public void leftOnClick() {
                finish();
            }

            @Override
            public void rightOnClick() {

            }

        });

        tr_confirm_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRequest();
            }
        });

        tv_cancel_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getRequest() {

        // LinkedHashMap keeps the three fields in insertion order; the capacity of 5 leaves room
        // beyond the three entries.
        LinkedHashMap<String, String> maps = new LinkedHashMap<>(5);
        maps.put("account", UserManager.getMobile());
        maps.put("accessToken", UserManager.getAccessToken());
        maps.put("uuid", uuid);

        // The Settings argument selects the form media type for the request body; the callback is
        // bound to this activity.
        LKHttp.post(BtongApi.CONFIRM_CODE_LOGIN, maps, ScavengerResponseObj.class, new BtCallBack<ScavengerResponseObj>(this) {
            @Override
            protected void onComplete(String url, String json, ScavengerResponseObj params) {
                super.onComplete(url, json, params);
                // Runs only after the base onComplete has handled the response, then closes every
                // activity registered with the manager, including this one.
                LKActivityManager.getInstance().finishAllActivity();
            }

            @Override
            public void onFailure(String url, boolean isNetError, String msg) {
                super.onFailure(url, isNetError, msg);
                // The same fixed network message is shown whatever isNetError or msg says.
                LKToastUtil.showToastShort("当前网络环境不稳定，请尝试更换网络。");
            }

            @Override
            protected boolean onGetBadCode(String url, ScavengerResponseObj params, int code) {
                // Shows the server's statusMessage before the base handling, and returns whatever
                // the base class decides.
                LKToastUtil.showToastShort(params.statusMessage);
                return super.onGetBadCode(url, params, code);
            }
        }, true, new Settings(MediaTypeWrap.MEDIA_TYPE_FORM));

    }

    /**
     * 设备版本
     */
    private static String getDeviceVersion() {
        return "Android: " + Build.VERSION.RELEASE;
    }

}
