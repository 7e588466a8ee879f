package cc.vv.btong.module.bt_dang.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

import com.alibaba.fastjson.JSONArray;

/**
 * Request to post a comment or forward; type decides what kind of id objectId holds, and parentId
 * goes with type 3.
 */
public class DangAddCommentRequestObj extends BaseRequestObj {
	public Integer type; // Integer 类型 1动态 2动态转发 3动态评论 4群聊讯息 5评论回复
	public String objectId;	//String 否  动态id或转发id或评论id或哒消息id
	public String content; // String 评论或转发内容
	public String userId; // String 用户id
	public String parentId; // String 父id 即type=3时,parentId为动态id
	public JSONArray images; // 图片地址

	@Override
	public String toString() {
		return "DangAddCommentRequestObj{" +
				"type=" + type +
				", objectId=" + objectId +
				", content='" + content + '\'' +
				", images=" + images +
				", parentId=" + parentId +
				'}';
	}
}
