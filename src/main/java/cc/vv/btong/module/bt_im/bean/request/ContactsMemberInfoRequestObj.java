/*
 * Request fields identifying a user, a member, a group and a target, all sent as strings.
 */
package cc.vv.btong.module.bt_im.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * description：参会者基本信息请求数据实体类
 */

public class ContactsMemberInfoRequestObj extends BaseRequestObj {
    public String userId;
    public String memberId;     //查询人的passpostId
    public String groupId;
    public String targetId;    // 会议id

}
