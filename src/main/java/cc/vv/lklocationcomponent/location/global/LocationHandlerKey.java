/*
 * The what codes that LocationHandler switches on to pick a listener callback: 11 refresh, 12 load
 * more, 13 file upload and 14 search.
 */
package cc.vv.lklocationcomponent.location.global;

public class LocationHandlerKey {
	/**
	 * 刷新数据
	 */
	public static final int REFRESH_DATA = 11;
	/**
	 * 加载更多数据
	 */
	public static final int LOAD_MORE_DATA = 12;
	/**
	 * 上传文件
	 */
	public static final int LOAD_FILE = 13;

	/**
	 * 搜索
	 */
	public static final int SEARCH = 14;
}
