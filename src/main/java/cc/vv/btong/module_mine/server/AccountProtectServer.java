/*
 * Reads whether account protection is on for the current user from the "spFinal" preference store,
 * under ISOPEN_PROTECT followed by the user id, and gives 0 when nothing is stored.
 */
package cc.vv.btong.module_mine.server;

import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.vFinal.BTSPKey;
import cc.vv.lkbasecomponent.util.LKSPUtil;

public class AccountProtectServer {
	private static AccountProtectServer instance;
	
	public static AccountProtectServer getInstance(){
		if (null == instance)
			instance = new AccountProtectServer();
		return instance;
	}
	
	/**
	 * 读取账号保护的开启状态
	 * @return
	 */
	public int isOpenProtect(){
		return LKSPUtil.getInstance("spFinal").getInt(BTSPKey.ISOPEN_PROTECT + UserManager.getUserId(),0);
	}
}
