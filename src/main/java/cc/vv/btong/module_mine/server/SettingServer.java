/*
 * Holds one lazily created SettingServer instance and has no other members.
 */
package cc.vv.btong.module_mine.server;

public class SettingServer {
	private static SettingServer instance;
	
	public static SettingServer getInstance(){
		if (null == instance)
			instance = new SettingServer();
		return instance;
	}
}
