/*
 * Keeps per-user security settings for the signed-in account. The safe-code lock state is written
 * to a preference entry keyed by the user id. The private-chat protection flag is read and written
 * through UserManager. A password-verify request is built for the current passport. One shared
 * instance is created on the first getInstance call and reused after that.
 */
package cc.vv.btong.module_mine.server;

import android.text.TextUtils;

import cc.vv.btong.module_mine.bean.request.PassportUserVerifyPwdRequestObj;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.vFinal.BTSPKey;
import cc.vv.lkbasecomponent.util.LKSPUtil;

public class AccountAanSafeServer{
	private static AccountAanSafeServer instance;
	
	public static AccountAanSafeServer getInstance(){
		if (null == instance)
			instance = new AccountAanSafeServer();
		return instance;
	}
	
	/**
	 * 修改安全密码锁的状态
	 * @param state
	 */
	public void setSafeCodeLockState(int state){
		// The state is saved in the default preference store under SAFE_PASSWORD_STATE, where
		// UserManager.getmSafeCodeLockOpen reads it.
		LKSPUtil.getInstance().put(BTSPKey.SAFE_PASSWORD_STATE + UserManager.getUserId(), state);
	}
	public void SetPrivateChatState(boolean ischatProtected){
		UserManager.setSecurityChatProtected(ischatProtected);
	}
	
	public boolean getPrivateChatState(){
		return UserManager.getSecurityChatProtected();
	}
	
	/**
	 * The passport id is always set, but pwd is set only for a non-empty password, so null or ""
	 * still returns an object with pwd left at its default.
	 */
	public PassportUserVerifyPwdRequestObj getPassportUserVerifyPwdData(String pwd){
		PassportUserVerifyPwdRequestObj obj = new PassportUserVerifyPwdRequestObj();
		if(null != pwd && !TextUtils.isEmpty(pwd))
			obj.pwd = pwd;
		obj.passportId = UserManager.getUserId();
		return obj;
	}
}
