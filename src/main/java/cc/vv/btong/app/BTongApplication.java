/*
 * Performs app-wide startup after the base class setup in super.onCreate: routing, speech, image
 * loading, push, HTTP authorization, crash reporting, the X5 web core and, 500 ms later, IM.
 * Requests made through LKHttp pass through an interceptor that adds a bearer token, choosing the
 * refresh token for the refresh endpoint in BtongApi. A foreground/background listener shares the
 * backTimeMillis field. Going to the background stamps the time, and a late return shows
 * LockScreenActivity when screen lock is on.
 */
package cc.vv.btong.app;

import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module_mine.ui.activity.LockScreenActivity;
import cc.vv.btong.module_mine.utils.AppFrontBackHelper;
import cc.vv.btongbaselibrary.app.BTongBaseApplication;
import cc.vv.btongbaselibrary.component.service.center.im.operate.IMInit;
import cc.vv.btongbaselibrary.component.service.center.jpush.LKJPushManager;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.router.RouterConfig;
import cc.vv.btongbaselibrary.util.LKBuildConfig;
import cc.vv.btongbaselibrary.util.TokenUtil;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.wrap.InterceptorWrap;
import cc.vv.lkimagecomponent2.LKImage;
import cc.vv.lkimagecomponent2.lib.mode.DiskCacheMode;
import cc.vv.lklibrary.log.LogOperate;

import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BTongApplication extends BTongBaseApplication {

    /**
     * Time in the background after which a return triggers the lock screen: 30 * 1000 = 30000 ms.
     */
    private static final long LOCK_SCREEN_PERIOD = 30 * 1000;
    /**
     * Written by onBack and read by onFront. A value of 0 means the app has not gone to the
     * background since start, which suppresses the lock.
     */
    private long backTimeMillis = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        RouterConfig.getInstance().initRouter();
        //讯飞初始化
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        // 初始化图片组件
        LKImage.init(BTongApplication.this, "LKIMAGE_TAG")
                .gifRepeatCount(-1)
                .cacheMaxSize(400)
                .cacheFileName("imageCache")
                .diskCacheStrategy(DiskCacheMode.AUTOMATIC)
                .over();

        //JPush
        LKJPushManager.getInstance().initJPush(getApplication(), LKBuildConfig.getInstance().getAppLogSwitch());
        // JPush is initialized first and then stopped when no account is logged in, so a
        // logged-out start leaves push stopped.
        if (!UserManager.getAccountLogin()) {
            LKJPushManager.getInstance().stopJPuth(getApplication());
        }

        LKHttp.init().addIntercepter(new InterceptorWrap() {
            @Override
            protected Response interceptWrap(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                try {
                    String token = TokenUtil.getInstance().getAccessToken();
                    //接口鉴权，刷新token接口使用refresh token
                    okhttp3.HttpUrl httpUrl = request.url();
                    // The refresh token is used when the request URL contains REFRESH_TOKEN_URL or
                    // is contained in it; any other request gets the access token.
                    if (!TextUtils.isEmpty(httpUrl.url().toString()) &&
                            (httpUrl.url().toString().contains(BtongApi.REFRESH_TOKEN_URL) || BtongApi.REFRESH_TOKEN_URL.contains(httpUrl.url().toString()))) {
                        token = TokenUtil.getInstance().getRefreshToken();
                    }
                    request = request.newBuilder().addHeader("Authorization", "Bearer " + token).build();
                } catch (NullPointerException e) {
                    LogOperate.e("请求拦截器空指针", e);
                }
                return chain.proceed(request);

            }
        }, true);

        CrashReport.initCrashReport(getApplicationContext(), LKBuildConfig.getInstance().getBuglyAppId(), false);
        initTBS();

        //适配
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // IM setup is scheduled 500 ms later on the base class handler instead of running inline.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //初始化IM
                IMInit.getInstance().init(BTongApplication.this);
            }
        }, 500);
        setSecurityCodeLock();
    }

    private void setSecurityCodeLock() {
        new AppFrontBackHelper().register(this,new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront(boolean doIn) {
                // Example: onBack at 100000 ms and onFront at 131000 ms gives 31000 > 30000. With
                // lock state 1, a logged-in account and doIn false, the lock screen starts; at
                // exactly 30000 it does not.
                if (UserManager.getScreenLockState() == 1
                        && UserManager.getAccountLogin()
                        && System.currentTimeMillis() - backTimeMillis
                        > LOCK_SCREEN_PERIOD && backTimeMillis != 0
                        && !doIn) {
                    Intent intent = new Intent(BTongApplication.this, LockScreenActivity.class);
                    // Starting an activity from the Application context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void onBack() {
                backTimeMillis = System.currentTimeMillis();
            }
        });
    }

    private void initTBS() {
        // Allows the X5 core to download over mobile data; the callbacks below ignore the init
        // results.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5內核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
}
