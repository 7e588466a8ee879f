/*
 * Hosts an LKWebView under a BTTitleView that the loaded page controls. Web-view callbacks set the
 * status bar and title colors, the title, and up to two right-hand text buttons. Each button's
 * click event is stored in a field and loaded into the web view when tapped. Back first walks the
 * web history, and destroy and activity results are forwarded to the web view.
 */
package cc.vv.btong.module_task.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cc.vv.btong.module_task.R;
import cc.vv.btong.module_task.ui.activity.holder.TaskWebHolder;
import cc.vv.btong.module_task.ui.view.LKWebView;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.ui.view.BTTitleView;
import cc.vv.lkbasecomponent.util.LKBarUtil;

import org.jetbrains.annotations.NotNull;

public class TaskWebActivity extends BTongNewBaseActivity<TaskWebHolder> {

    /**
     * Each holds the event string the page sent with its right-hand button, written on the UI
     * thread and loaded when that button is tapped. Both are null until the page sends one.
     */
    private String mNext1ClickEvent;
    private String mNext2ClickEvent;

    @Override
    protected int initLayoutRes() {
        return R.layout.activity_taskweb;
    }

    @Override
    protected TaskWebHolder initViewHolderObject() {
        return new TaskWebHolder();
    }

    @Override
    protected void baseOnClick(final int viewID) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The back text reads "关闭" and calls finish directly, so it closes the screen at once,
        // while the back image goes through onBackPressed and web history.
        mViewHolder.v_taskWebTitle.setBackText("关闭",R.color.color_E95407);
        mViewHolder.v_taskWebTitle.setBackImage(R.drawable.selector_back_blue_iv,null, 0);
    }

    @Override
    protected void initAction(Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        mViewHolder.v_taskWebTitle.setOnClickListener(new BTTitleView.OnClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onBackTextClick() {
                finish();
            }

            @Override
            public void onRightTextTwoClick() {
                mViewHolder.v_webView.loadUrl(mNext2ClickEvent);
            }

            @Override
            public void onRightTextOneClick() {
                mViewHolder.v_webView.loadUrl(mNext1ClickEvent);
            }
        });
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The web view is set up only when a saved-state bundle exists, and it takes its URL from
        // the "URL" key. With a null bundle, nothing in this method initializes or loads the web
        // view.
        if (null != savedInstanceState) {
            String url = savedInstanceState.getString("URL");
            mViewHolder.v_webView.initData(this, url, new LKWebView.LKWebViewInter() {
                @Override
                public void onViewColor(int toolbarColorInt, int actionColorInt) {
                    // The status bar and title bar take the page's toolbar color. Light mode is
                    // turned off for the status bar, and the action color is applied to all title
                    // texts.
                    LKBarUtil.setStatusBarColor(TaskWebActivity.this, toolbarColorInt, 0);
                    LKBarUtil.setStatusBarLightMode(TaskWebActivity.this, false);
                    mViewHolder.v_taskWebTitle.setBackdropColor(toolbarColorInt);
                    mViewHolder.v_taskWebTitle.setAllTextColor(actionColorInt);

                }

                @Override
                public void loadUrl(@NotNull String url) {
                    mViewHolder.v_webView.loadUrl(url);
                }

                @Override
                public void onRight2BtnEvent(@NotNull final String btnDes, @NotNull final String clickEvent) {
                    // Title-bar changes from the page are posted with runOnUiThread so the views
                    // are touched on the main thread, whatever thread the callback arrives on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mViewHolder.v_taskWebTitle.setRightTwoText(btnDes,0);
                            mNext2ClickEvent = clickEvent;
                        }
                    });

                }

                @Override
                public void onRight1BtnEvent(@NotNull final String btnDes, @NotNull final String clickEvent) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mViewHolder.v_taskWebTitle.setRightOneText(btnDes,0);
                            mNext1ClickEvent = clickEvent;
                        }
                    });
                }

                @Override
                public void onTitle(final CharSequence title) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each new title also clears both right-hand texts and the right
                            // image. A button event that arrives before the title is therefore
                            // wiped, and the page must send its buttons after the title.
                            mViewHolder.v_taskWebTitle.setTitleContent(title,0);
                            mViewHolder.v_taskWebTitle.setRightOneText(null,0);
                            mViewHolder.v_taskWebTitle.setRightTwoText(null,0);
                            mViewHolder.v_taskWebTitle.setRightImage(0);
                        }
                    });
                }

                @Override
                public void onRightImageEvent(int index, @NotNull String clickEvent) {

                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // goBack returns a boxed Boolean. The null test must come before the comparison with
        // false, because unboxing a null would throw NullPointerException. Null or false falls
        // back to the default back, which leaves the activity.
        Boolean aBoolean = mViewHolder.v_webView.goBack();
        if (null == aBoolean || aBoolean == false) super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is released after the base class has finished its own teardown.
        mViewHolder.v_webView.onDestroyWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are also handed to the web view, so anything it started with
        // startActivityForResult receives its result.
        mViewHolder.v_webView.onActivityResult(requestCode, resultCode, data);
    }
}
