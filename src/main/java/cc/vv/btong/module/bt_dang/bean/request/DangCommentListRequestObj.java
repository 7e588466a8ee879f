package cc.vv.btong.module.bt_dang.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * Paged comment list; pageNo and pageSize are Integer, so they may stay null and then fall back to
 * 1 and 20.
 */
public class DangCommentListRequestObj extends BaseRequestObj {
	public Integer type; //Integer 类型 1动态 2动态转发 3动态评论 4群聊讯息 5评论回复
	public String objectId;	//String 否  动态id或转发id或评论id或哒消息id
	public Integer pageNo; //Integer 否 默认1 Int 第几页
	public Integer pageSize; //Integer 否 默认20 Int 分页大小

	@Override
	public String toString() {
		return "DangCommentListRequestObj{" +
				"type=" + type +
				", objectId=" + objectId +
				", pageNo=" + pageNo +
				", pageSize=" + pageSize +
				'}';
	}
}
