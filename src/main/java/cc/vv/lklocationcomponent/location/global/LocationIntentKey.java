/*
 * String keys for Intent extras used by the location screens. They cover coordinates, title text,
 * a file, the upload server address, the user's city code for scoping searches, and the
 * chosen-location result object.
 */
package cc.vv.lklocationcomponent.location.global;

public class LocationIntentKey {
	public static final String LOCATION_LATITUDE = "LOCATION_LATITUDE";
	public static final String LOCATION_LONGITUDE = "LOCATION_LONGITUDE";
	public static final String LOCATION_TITLE_TEXT = "LOCATION_TITLE_TEXT";
	public static final String LOCATION_KEY_FILE = "LOCATION_KEY_FILE";
	/**跳转图片上传地址*/
	public static final String FILE_UPLOAD_IP_PORT = "FILE_UPLOAD_IP_PORT";
	/**根据用户的城市code，进行搜索*/
	public static final String LOCATION_CITY_CODE = "LOCATION_CITY_CODE";
	/**地图选点的回调的对象*/
	public static final String LOCATION_CHOOSE = "LOCATION_CHOOSE";
}
