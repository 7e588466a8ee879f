/*
 * Holds one lazily created GeneralServer instance, and the class has no other members.
 */
package cc.vv.btong.module_mine.server;

public class GeneralServer {
	private static GeneralServer instance;
	
	public static GeneralServer getInstance(){
		if (null == instance)
			instance = new GeneralServer();
		return instance;
	}
}
