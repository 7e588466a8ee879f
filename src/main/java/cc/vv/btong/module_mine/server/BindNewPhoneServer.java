/*
 * Builds request objects for moving the account to a new phone number. One asks for a verification
 * code to be sent to the number. The other carries the number, the code, the UserManager.getId
 * value and account type 1. Each returns null instead of an object when a required string is null
 * or empty.
 */
package cc.vv.btong.module_mine.server;

import android.text.TextUtils;

import cc.vv.btong.module_mine.bean.request.SendUpdateCodeRequestObj;
import cc.vv.btong.module_mine.bean.request.UpdateAccountRequestObj;
import cc.vv.btongbaselibrary.manager.UserManager;

public class BindNewPhoneServer {
	private static BindNewPhoneServer instance;
	/**
	 * 1:手机号2:邮箱
	 */
	private final int accountType = 1;

	public static BindNewPhoneServer getInstance(){
		if (null == instance)
			instance = new BindNewPhoneServer();
		return instance;
	}
	
	public UpdateAccountRequestObj getUpdateAccountObj(String mPhone, String code) {
		if(null == mPhone || null == code ||TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(code))
			return null;

		UpdateAccountRequestObj obj = new UpdateAccountRequestObj();
		obj.accountType = accountType;
		obj.account = mPhone;
		obj.code = code;
		obj.id = UserManager.getId();
		return obj;
	}

	public SendUpdateCodeRequestObj getSendUpdateCode(String phone) {
		if(null == phone || TextUtils.isEmpty(phone))
			return null;
		SendUpdateCodeRequestObj obj = new SendUpdateCodeRequestObj();
		obj.phoneNumber = phone;
		return obj;
	}

}
