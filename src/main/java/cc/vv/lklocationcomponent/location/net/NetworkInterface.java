/*
 * The relative request path used for uploading a file.
 */
package cc.vv.lklocationcomponent.location.net;

public class NetworkInterface {
	/** 上传文件 */
	public final static String UPLOAD_FILE = "file/upload";
}
