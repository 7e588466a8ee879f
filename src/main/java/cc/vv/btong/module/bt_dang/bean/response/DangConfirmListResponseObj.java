package cc.vv.btong.module.bt_dang.bean.response;

import cc.vv.btong.module.bt_dang.bean.DangConfirmListBean;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * Holds a single DangConfirmListBean, not a paged list; the sample shows the read and focus user
 * lists.
 */
public class DangConfirmListResponseObj extends BaseResponseObj<DangConfirmListBean> {

	/*"rows": [
	],
			"sourceId": "哒消息Id",
			"sendId": "发送人Id",
			"readList": [{
		"id": "用户id",
				"realName": "姓名",
				"isAttachment": "是否是附件(0,1)",
				"readTime": "阅读时间戳"
	}],
			"focusList": [{
		"id": "用户id",
				"realName": "姓名",
				"isAttachment": "是否是附件(0,1)",
				"readTime": "关注时间"
	}]
	*/
}
