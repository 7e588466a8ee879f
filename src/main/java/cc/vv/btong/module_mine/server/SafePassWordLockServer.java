/*
 * Holds one lazily created SafePassWordLockServer instance and has no other members.
 */
package cc.vv.btong.module_mine.server;

public class SafePassWordLockServer {
	private static SafePassWordLockServer instance;
	
	public static SafePassWordLockServer getInstance(){
		if (null == instance)
			instance = new SafePassWordLockServer();
		return instance;
	}
	
	
}
