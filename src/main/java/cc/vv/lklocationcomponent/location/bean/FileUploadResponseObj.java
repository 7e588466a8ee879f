/*
 * The response shape for a file upload: a status code and message, plus a data part holding a
 * full-size and a small image URL.
 */
package cc.vv.lklocationcomponent.location.bean;

import java.io.Serializable;

public class FileUploadResponseObj implements Serializable{

	public  DataBean data;
	public  int statusCode;
	public  String statusMessage;

	public static class DataBean {

		public  String url;
		public  String smallUrl;

	}
}
