/*
 * Holds one lazily created SettingPasswordServer instance and has no other members.
 */
package cc.vv.btong.module_mine.server;

public class SettingPasswordServer {
	private static SettingPasswordServer instance;
	
	public static SettingPasswordServer getInstance(){
		if (null == instance)
			instance = new SettingPasswordServer();
		return instance;
	}
	
	
}
