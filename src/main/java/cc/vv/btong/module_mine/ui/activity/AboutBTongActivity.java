/*
 * Shows the About screen: the app name with its version text, four rows that open web pages, and a
 * row that checks for a newer version. Clicks reach baseOnClick, which matches the view id and
 * either routes to a web activity with the page address or runs the version check. The view holder
 * is created in initViewHolderObject and must exist before initView and initAction touch its
 * views.
 */
package cc.vv.btong.module_mine.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.module_mine.R;
import cc.vv.btong.module_mine.api.BtongApi;
import cc.vv.btongbaselibrary.app.activity.BTongNewBaseActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.router.RouterTransferCenterUtil;
import cc.vv.btongbaselibrary.ui.view.BaseTopBarView;
import cc.vv.btongbaselibrary.ui.view.LKVersionCheckView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;
import cc.vv.btongbaselibrary.util.LKToastUtil;
import cc.vv.lkbasecomponent.util.LKStringUtil;
import cc.vv.lkbasecomponent.util.LKSystemUtil;

public class AboutBTongActivity extends BTongNewBaseActivity {
	private ViewHolder viewHolder;
	@Override
	protected int initLayoutRes() {
		return R.layout.activity_about_btong;
	}
	@Override
	protected PublicViewHolder initViewHolderObject() {
		return viewHolder = new ViewHolder();
	}
	
	/**
     * @Description: 点击事件在此处做统一处理 所有继承的子类都不需要再写setOnclickListener了
     */
	@Override
	protected void baseOnClick(int viewID) {
		if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.rl_aba_new_function)) {
			startWeb(BtongApi.NEW_FUNCTION);
		} else if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.rl_aba_service_contrct)) {
			startWeb(BtongApi.SERVICE_CONTRACT);
		} else if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.rl_aba_privacy_policy)) {
			startWeb(BtongApi.PRIVACY_POLICY);
		} else if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.rl_aba_copyright_information)) {
			startWeb(BtongApi.COPYRIGH);
		} else if (BTResourceUtil.whetherResourceIDSame(viewID, R.id.rl_aba_version_check)) {
			versionCheck();
		}  
		
	}
	@Override
	protected void initView(@Nullable Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// The name from getAppName and the text from LKSystemUtil.checkVersionInfo are joined with
		// no separator between them.
		viewHolder.tv_aba_name_version.setText(getAppName()+LKSystemUtil.checkVersionInfo());
		
		viewHolder.btbv_aba_top_bar.setWhetherShowDividerView(false);
	}
	@Override
	protected void initAction(@Nullable Bundle savedInstanceState) {
		super.initAction(savedInstanceState);
		
		// Only the left button acts, and it closes this screen. The right button and the close
		// button do nothing.
		viewHolder.btbv_aba_top_bar.setEventInterface(new BaseTopBarView.EventInterface() {
			
			@Override
			public void rightOnClick() {
				
			}
			
			@Override
			public void leftOnClick() {
				AboutBTongActivity.this.finish();
			}
			
			@Override
			public void leftCloseClick() {}
		});
	}
	
	@Override
	protected void initData(@Nullable Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}
	
	/**
	 * @Description: 得到APP的名字
	 * @Return String
	 */
	private String getAppName(){
		try {
			//获取packagemanager的实例
	         PackageManager packageManager = getPackageManager();
	          PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
	          int labelRes = packInfo.applicationInfo.labelRes;
	          return getResources().getString(labelRes);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}      
          return null;
       } 
	
	/**
	 * @Description: 版本检测
	 * @Return void
	 */
	private void versionCheck(){
		// The row is made unfocusable while the check runs. The callback makes it focusable again
		// and also shows the new-version toast.
		viewHolder.rl_aba_version_check.setFocusable(false);
		LKVersionCheckView vss = new LKVersionCheckView(this, new LKVersionCheckView.DownloadStateInter() {
			
			@Override
			public void versionCheck() {
				viewHolder.rl_aba_version_check.setFocusable(true);
				LKToastUtil.showToastShort(LKStringUtil.getString(cc.vv.btongbaselibrary.R.string.str_new_version));
			}
		},true);
		vss.versionCheck();
	}
	
	private void startWeb(String web) {
		// The target activity is given to the router by its class name as a string.
		// WEB_APP_LOAD_URL carries the page address, and WEB_ABOUT_LOAD_URL is set to 1.
		Intent intent = RouterTransferCenterUtil.getInstance().getRouterIntent(AboutBTongActivity.this, "cc.vv.btong.module.bt_work.ui.activity.JobOptionWebActivity");
		intent.putExtra("WEB_APP_LOAD_URL", web);
		intent.putExtra("WEB_ABOUT_LOAD_URL", 1);
		RouterTransferCenterUtil.getInstance().routerStartActivity(AboutBTongActivity.this, intent);
	}
	
	/**
	 * Holds the views this screen reads: the top bar, the five clickable rows and the
	 * name-and-version text.
	 */
	class ViewHolder extends PublicViewHolder{
		BaseTopBarView btbv_aba_top_bar;
		RelativeLayout rl_aba_new_function;
		RelativeLayout rl_aba_service_contrct;
		RelativeLayout rl_aba_privacy_policy;
		RelativeLayout rl_aba_copyright_information;
		RelativeLayout rl_aba_version_check;
		private TextView tv_aba_name_version;
	}
}
