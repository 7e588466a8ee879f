/*
 * Holds one lazily created SettingTextSizeServer instance and has no other members.
 */
package cc.vv.btong.module_mine.server;

public class SettingTextSizeServer {
	private static SettingTextSizeServer instance;
	
	public static SettingTextSizeServer getInstance(){
		if (null == instance)
			instance = new SettingTextSizeServer();
		return instance;
	}
}
