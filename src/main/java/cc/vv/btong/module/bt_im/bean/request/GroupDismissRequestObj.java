/*
 * Request body naming only the id of the group to dismiss.
 */
package cc.vv.btong.module.bt_im.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * description：解散群组实体类
 */

public class GroupDismissRequestObj extends BaseRequestObj {

    public String groupId;     // 群组id
}
