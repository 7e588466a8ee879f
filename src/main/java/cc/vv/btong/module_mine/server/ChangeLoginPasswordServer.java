/*
 * Builds the request that checks a login password for the current passport id. Unlike
 * AccountAanSafeServer.getPassportUserVerifyPwdData, a null or empty password gives null here
 * instead of a request without a password.
 */
package cc.vv.btong.module_mine.server;

import android.text.TextUtils;

import cc.vv.btong.module_mine.bean.request.PassportUserVerifyPwdRequestObj;
import cc.vv.btongbaselibrary.manager.UserManager;

public class ChangeLoginPasswordServer {
	private static ChangeLoginPasswordServer instance;
	
	public static ChangeLoginPasswordServer getInstance(){
		if (null == instance)
			instance = new ChangeLoginPasswordServer();
		return instance;
	}
	
	public PassportUserVerifyPwdRequestObj getPassportUserVerifyPwdObj(String pwd) {
		if(null == pwd ||TextUtils.isEmpty(pwd))
			return null;

		PassportUserVerifyPwdRequestObj obj = new PassportUserVerifyPwdRequestObj();
		obj.passportId = UserManager.getUserId();
		obj.pwd = pwd;
		return obj;
	}



}
