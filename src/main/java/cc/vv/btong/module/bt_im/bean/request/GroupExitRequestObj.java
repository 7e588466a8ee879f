/*
 * Request body naming a group, the users leaving it and the user who takes over as owner.
 */
package cc.vv.btong.module.bt_im.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

import java.util.List;

/**
 * description：退出群组实体类
 */

public class GroupExitRequestObj extends BaseRequestObj {

    public String groupId;

    public List<String> userIdList;

    public String changedOwner;     // 将群主转让给谁
}
