/*
 * Each activity is added to ActivityStackManager in onCreate and removed in onDestroy, and it
 * shows BtLoading, built from the view_bt_loading layout, as its loading view. BtCallBack sorts
 * each parsed answer three ways. A null answer goes to onCodeBad as code 600. Status 200 goes to
 * onComplete. Any other status is first passed to TokenUtil and then to onCodeBad, but only if
 * onGetBadCode allows it.
 */
package cc.vv.btongbaselibrary.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cc.vv.btongbaselibrary.R;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;
import cc.vv.btongbaselibrary.manager.ActivityStackManager;
import cc.vv.btongbaselibrary.ui.view.BtLoading;
import cc.vv.btongbaselibrary.util.TokenUtil;
import cc.vv.btongbaselibrary.vFinal.BTCodeKey;
import cc.vv.lkbasecomponent.base.ui.LKBaseActivity;
import cc.vv.lkbasecomponent.base.ui.loading.LKBaseLoading;

/**
 * The app's base activity: kept in ActivityStackManager while it lives, shows BtLoading while a
 * request runs, and gives BtCallBack.
 */
public class BTongBaseActivity extends LKBaseActivity {

    /**
     * Set by a screen that must not show the Dang hint.
     */
    protected boolean whetherHideDangHint = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Added before super.onCreate, so the activity is already in the stack while the base
        // class's creation steps run.
        ActivityStackManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected LKBaseLoading createLoading() {
        return new BtLoading(R.layout.view_bt_loading);
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().remove(this);
        super.onDestroy();
    }

    public static class BtCallBack<T extends BaseResponseObj> extends LKBaseActivity.BaseCallBack<T> {
        public BtCallBack(LKBaseActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(String url, String json, T params) {
            super.onSuccess(url, json, params);
            // A null answer skips the token handling and is reported with the fixed code 600.
            if (params == null) {
                // 服务器错误
                onCodeBad(url, null, 600);
            } else if (params.statusCode == BTCodeKey.CODE_200) {
                onComplete(url, json, params);
            } else {
                // This runs for every code other than 200, before onGetBadCode. A subclass that
                // returns false there still gets the token handling, for example for a status of
                // 401.
                TokenUtil.getInstance().dealBadToken(params.statusCode);
                if (onGetBadCode(url, params, params.statusCode)) {
                    onCodeBad(url, params, params.statusCode);
                }
            }
        }

        /**
         * code不为200时回调，可重写；token已做处理
         *
         * @return 是否继续执行onCodeBad
         */
        protected boolean onGetBadCode(String url, T params, int code) {
            return true;
        }

        private void onCodeBad(String url, T params, int code) {
        }

        /**
         * 成功 code = 200
         */
        protected void onComplete(String url, String json, T params) {
        }
    }
}
