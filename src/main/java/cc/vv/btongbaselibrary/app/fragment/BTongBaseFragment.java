/*
 * Base fragment with an empty initView and a response callback that routes each result by status
 * code. A null result goes to onCodeBad with code 600, and a code equal to BTCodeKey.CODE_200 goes
 * to onComplete. Any other code first passes through TokenUtil's bad-token handling, then reaches
 * onGetBadCode, whose return value decides whether onCodeBad follows.
 */
package cc.vv.btongbaselibrary.app.fragment;

import android.os.Bundle;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;
import cc.vv.btongbaselibrary.util.TokenUtil;
import cc.vv.btongbaselibrary.vFinal.BTCodeKey;
import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;

/**
 * Name           : BTongBaseFragment
 */
public class BTongBaseFragment extends LKBaseFragment {


    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    public static class BtCallBack<T extends BaseResponseObj> extends LKBaseFragment.BaseCallBack<T> {
        public BtCallBack(BTongBaseFragment activity) {
            super(activity);
        }

        @Override
        public void onSuccess(String tag, T params) {
            // The parent callback runs first, before any status code is checked.
            super.onSuccess(tag, params);
            if (params == null) {
                // 服务器错误
                onCodeBad(tag, null, 600);
            } else {
                if (params.statusCode == BTCodeKey.CODE_200) {
                    onComplete(tag, params);
                } else {
                    TokenUtil.getInstance().dealBadToken(params.statusCode);
                    // Returning false from an override stops onCodeBad from running; the token
                    // handling above has already run either way.
                    boolean isNext = onGetBadCode(tag, params, params.statusCode);
                    if (isNext) {
                        onCodeBad(tag, params, params.statusCode);
                    }
                }
            }
        }

        // 不是200的code值

        /**
         * code不为200时回调，可重写；token已做处理
         *
         * @return 是否继续执行onCodeBad
         */
        protected boolean onGetBadCode(String tag, T params, int code) {
            return true;
        }

        private void onCodeBad(String tag, T params, int code) {

        }

        /**
         * 成功 code = 200
         */
        protected void onComplete(String tag, T params) {
        }

        private boolean isTokenBad(T params) {
            if (params == null) {
                return false;
            }
            // A null response counts as not bad; otherwise this returns dealBadToken's result for
            // the response's status code.
            return TokenUtil.getInstance().dealBadToken(params.statusCode);
        }
    }
}
