/*
 * Response built on the raw BaseResponseObj, so its data has no declared type.
 */
package cc.vv.btong.module.bt_dang.bean.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class UploadFileResponseObj extends BaseResponseObj {
	//code,
	// message,
	// data
}
