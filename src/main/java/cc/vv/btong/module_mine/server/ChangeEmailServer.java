/*
 * Builds the request that changes the account's email, using account type 2 and the current user
 * id. A null or empty address gives null rather than a request, and no verification code is set on
 * the object.
 */
package cc.vv.btong.module_mine.server;

import android.text.TextUtils;

import cc.vv.btong.module_mine.bean.request.UpdateAccountRequestObj;
import cc.vv.btongbaselibrary.manager.UserManager;

public class ChangeEmailServer {
	private static ChangeEmailServer instance;
	/**
	 * 1:手机号2:邮箱
	 */
	private final int accountType = 2;

	public static ChangeEmailServer getInstance(){
		if (null == instance)
			instance = new ChangeEmailServer();
		return instance;
	}
	
	public UpdateAccountRequestObj getUpdateAccountObj(String mail) {
		if(null == mail || TextUtils.isEmpty(mail))
			return null;

		UpdateAccountRequestObj obj = new UpdateAccountRequestObj();
		obj.accountType = accountType;
		obj.account = mail;
		obj.id = UserManager.getUserId();
		return obj;
	}
}
