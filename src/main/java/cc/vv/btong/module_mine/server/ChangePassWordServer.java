/*
 * Holds and lazily creates one ChangeEmailServer instance, so getInstance returns that type and
 * not ChangePassWordServer.
 */
package cc.vv.btong.module_mine.server;

public class ChangePassWordServer {
	private static ChangeEmailServer instance;
	
	public static ChangeEmailServer getInstance(){
		if (null == instance)
			instance = new ChangeEmailServer();
		return instance;
	}
}
