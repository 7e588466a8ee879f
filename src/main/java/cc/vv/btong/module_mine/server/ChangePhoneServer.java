/*
 * Builds the two requests for confirming the current phone number before a change. One asks for a
 * code to be sent to the old number, and the other pairs that number with the received code.
 * Either method returns null when any argument is null or empty.
 */
package cc.vv.btong.module_mine.server;

import android.text.TextUtils;

import cc.vv.btong.module_mine.bean.request.SendUpdateCodeRequestObj;
import cc.vv.btong.module_mine.bean.request.VerifyUpdateCodeRequestObj;

public class ChangePhoneServer {
	private static ChangePhoneServer instance;
	
	public static ChangePhoneServer getInstance(){
		if (null == instance)
			instance = new ChangePhoneServer();
		return instance;
	}
	
	public SendUpdateCodeRequestObj getSendUpdateCodeObj(String oldphone){
		if(oldphone == null || TextUtils.isEmpty(oldphone))
			return null;
		
		SendUpdateCodeRequestObj obj = new SendUpdateCodeRequestObj();
		obj.phoneNumber = oldphone;
		return obj;
	}
	public VerifyUpdateCodeRequestObj getVerifyUpdateCodeObj(String oldphone , String code){
		if(oldphone == null || code == null ||TextUtils.isEmpty(oldphone) || TextUtils.isEmpty(code))
			return null;
		
		VerifyUpdateCodeRequestObj obj = new VerifyUpdateCodeRequestObj();
		obj.phoneNumber = oldphone;
		obj.code = code;
		return obj;
	}

}
