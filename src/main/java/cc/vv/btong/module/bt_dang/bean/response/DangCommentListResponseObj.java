/*
 * Paged response whose rows are DangCommentBean comments; each row carries image urls and a list
 * of replied infos, as the sample shows.
 */
package cc.vv.btong.module.bt_dang.bean.response;

import cc.vv.btong.module.bt_dang.bean.DangCommentBean;
import cc.vv.btongbaselibrary.bean.response.BasePagingResponseObj;

public class DangCommentListResponseObj extends BasePagingResponseObj<DangCommentBean> {

	// "rows":[]
	//“images”:[{“url”:”url”},{“url”:”url”},{“url”:”url”}]
	//“repliedInfos”:[{“id”:”id”,“comment”:”评论内容”,“commentId”:”评论人id”,“commentName”:”评论人name”,
	//“replyId”:”回复人id”,”replyName”:”回复人name”,”time”:”12301232153”}]
}
