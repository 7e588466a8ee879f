/*
 * Main screen after login, holding five tab fragments whose classes are looked up by name through
 * the router and hosted in a FragmentTabHost. During initView it requests permissions, starts the
 * IM login, resumes JPush if stopped and sets its alias, checks the version, builds the tabs and
 * registers the proximity sensor. Proximity readings are passed on to observers as 0 or 1. A
 * pushType value from saved state or a new intent either opens the notice screen or picks a tab.
 * Back sends the task behind the launcher instead of finishing.
 */
package cc.vv.btong.module.bt_main.ui;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMInit;
import cc.vv.btongbaselibrary.component.service.center.im.operate.monitor.ConnectionMonitor;
import cc.vv.btongbaselibrary.component.service.center.jpush.LKJPushManager;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.service.PublicApiService;
import cc.vv.btongbaselibrary.ui.view.LKVersionCheckView;
import cc.vv.btongbaselibrary.util.LKPermissionUtil;
import cc.vv.btongbaselibrary.util.ObserverManager;
import cc.vv.btongbaselibrary.util.TokenUtil;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;
import cc.vv.lklibrary.log.LogOperate;

@LayoutInject(R.layout.activity_btong)
public class BTongActivity extends BTongBaseActivity implements SensorEventListener {

    /**
     * Filled by annotation from activity_btong; initTabView uses it directly, while the pushType
     * branches check it for null first.
     */
    @ViewInject(R.id.tabhost)
    private FragmentTabHost tabhost;

    /**
     * Set in initView and unregistered in onDestroy; the null check there covers an activity
     * destroyed before initView ran.
     */
    private SensorManager         _sensorManager = null;
    ///距离感应器
    private Sensor                mProximiny     = null;
    //感应距离
    private float                 f_proximiny;

    @Override
    protected void onResume() {
        super.onResume();
        //将context还给IM监听器
        ConnectionMonitor.getInstance().setContext(this);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //判断权限
        LKPermissionUtil.getInstance().requestAll(this);

        //连接IM
        IMInit.getInstance().login();

        //初始化JPush
        if (LKJPushManager.getInstance().isPushStopped(BTongBaseApplication.getApplication())) {
            LKJPushManager.getInstance().resumePush(BTongBaseApplication.getApplication());
        }

        // Passing this activity's handler lets the alias result come back as a Message to
        // onHandleMsg, where code 6002 repeats this same call.
        LKJPushManager.getInstance().setAlias(this, UserManager.getUserId(),getHandler());

        //版本检测
        versionCheck();

        initTabView();
        //距离感应器
        _sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // mProximiny is kept in a field because onSensorChanged compares each reading against its
        // maximum range.
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        _sensorManager.registerListener(this, mProximiny,
                SensorManager.SENSOR_DELAY_NORMAL);

        PublicApiService.getInstance().accessRecord(this);
    }

    @Override
    protected void onDestroy() {
        if (_sensorManager != null) {
            _sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);

        // Only 6002 is handled here; every other message goes only to the base class.
        switch (msg.what) {
            //极光失败后进行重连
            case 6002:
                LKJPushManager.getInstance().setAlias(this, UserManager.getUserId(),getHandler());
                break;
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        TokenUtil.getInstance().refreshAccessToken();

        // 10 opens the notice screen instead of changing tabs; any other stored value is passed to
        // setCurrentTab.
        if (savedInstanceState != null) {
            int pushType = savedInstanceState.getInt("pushType", -1);
            if (pushType == 10) {
                //跳转到通知模块
                startActivity(RouterTransferCenterUtil.getInstance().getRouterIntent(BTongActivity.this, "cc.vv.btong.module.bt_work.ui.activity.WorkNoticeActivity"));
            } else {
                if (tabhost != null) {
                    tabhost.setCurrentTab(pushType);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // -1 means the intent has no pushType extra and changes nothing. Tabs follow
            // fragmentArray order, so pushType 2 selects the work tab, the third entry.
            int pushType = intent.getIntExtra("pushType", -1);
            if (pushType == 10) {
                startActivity(RouterTransferCenterUtil.getInstance().getRouterIntent(BTongActivity.this, "cc.vv.btong.module.bt_work.ui.activity.WorkNoticeActivity"));
            } else if (pushType != -1) {
                if (tabhost != null) {
                    tabhost.setCurrentTab(pushType);
                }
            }
        }
    }


    private void initTabView() {
        try {
            // itemName[i] serves as both tab tag and label, so tab_name needs at least as many
            // entries as fragmentArray.
            String[] itemName = getResources().getStringArray(R.array.tab_name);
            //悟空界面
            Class iFragment = RouterTransferCenterUtil.getInstance().getRouterFragmentClass("cc.vv.btong.module.bt_im.ui.fragment.IMFragment");
            //党建界面
            Class dFragment = RouterTransferCenterUtil.getInstance().getRouterFragmentClass("cc.vv.btong.module.bt_dang.ui.fragment.DangFragment");
            //工作界面
            Class wFragment = RouterTransferCenterUtil.getInstance().getRouterFragmentClass("cc.vv.btong.module.bt_work.ui.fragment.WorkFragment");
            //组织界面
            Class oFragment = RouterTransferCenterUtil.getInstance().getRouterFragmentClass("cc.vv.btong.module_organizational.ui.fragment.OrgFragment");
            //我的界面
            Class mFragment = RouterTransferCenterUtil.getInstance().getRouterFragmentClass("cc.vv.btong.module_mine.ui.fragment.UserFragment");
            // fragmentArray, imageArray and itemName are indexed by the same i, so their orders
            // must match.
            Class fragmentArray[] = {iFragment, dFragment, wFragment, oFragment, mFragment};
            int imageArray[] = {R.drawable.selector_tab_im,
                    R.drawable.selector_tab_dang,
                    R.drawable.selector_tab_work,
                    R.drawable.selector_tab_org,
                    R.drawable.selector_tab_user};
            //creating tabs
            tabhost.setup(this, getSupportFragmentManager(), R.id.fl_bTong);
            for (int i = 0; i < fragmentArray.length; i++) {
                TabHost.TabSpec tabSpec = tabhost.newTabSpec(itemName[i]).setIndicator(initTabItemView(i, itemName, imageArray));
                tabhost.getTabWidget().setDividerDrawable(null);
                tabhost.addTab(tabSpec, fragmentArray[i], null);
                // The i-th child is the tab just added, because tabs are appended in loop order.
                tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.color_FFFCFCFC);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogOperate.e(e);
        }
    }

    /**
     * Inflates a new indicator for each tab, with the icon and label taken from index i of the
     * arrays.
     */
    private View initTabItemView(int i, String itemName[], int imageArray[]) {
        View view = View.inflate(this, R.layout.layout_bottom_tabhost, null);
        ImageView iv_tabHost = (ImageView) view.findViewById(R.id.iv_tabHost);
        TextView tv_tabHost = (TextView) view.findViewById(R.id.tv_tabHost);
        iv_tabHost.setImageResource(imageArray[i]);
        tv_tabHost.setText(itemName[i]);
        return view;
    }

    /**
     * 返回键回到桌面，不退出程序
     *
     */
    @Override public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished and stays in its
        // task behind the home screen.
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(mHomeIntent);
    }

    @Override public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    @Override public void onSensorChanged(SensorEvent event) {
        // values[0] is the distance reading. Many sensors report only near or far, with far equal
        // to the maximum range. If the range is 5.0, a reading of 0.0 sends 0 and a reading of 5.0
        // sends 1.
        f_proximiny = event.values[0];
        if (f_proximiny < mProximiny.getMaximumRange()) {    //贴近手机
            //隐藏
            ObserverManager.getInstance().notifyObserver(0);
        } else {    //远离手机
            //显示
            ObserverManager.getInstance().notifyObserver(1);
        }
    }

    private void versionCheck(){
        // The callback is empty, so nothing in this activity reacts when it fires.
        LKVersionCheckView content = new LKVersionCheckView(this, new LKVersionCheckView.DownloadStateInter() {
            @Override public void versionCheck() {
            }
        }, false);
        content.versionCheck();
    }
}
