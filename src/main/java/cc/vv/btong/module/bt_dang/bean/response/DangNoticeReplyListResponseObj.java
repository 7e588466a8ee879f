package cc.vv.btong.module.bt_dang.bean.response;

import cc.vv.btong.module.bt_dang.bean.DangNoticeReplyObj;
import cc.vv.btongbaselibrary.bean.response.BasePagingResponseObj;

/**
 * Paged rows of DangNoticeReplyObj, one for each reply notice, as in the sample below.
 */
public class DangNoticeReplyListResponseObj extends BasePagingResponseObj<DangNoticeReplyObj> {

	/*"rows":[
		{ "id":"evaluate的id",
        "dangId":"被评论的哒消息id",
        "parentId":"父评论id",
        "type":1,
        "objectId":"被评论源id",
        "replyContent":"评论内容",
        "replyName":"评论人名字",
        "repliedName":"被评论人名字",
        "replyTime":"评论时间"
	}
	]*/
}
