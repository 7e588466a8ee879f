/*
 * Request body giving a group's id together with its new name, description and type.
 */
package cc.vv.btong.module.bt_im.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

public class GroupInfoUpdateRequestObj extends BaseRequestObj {

    public String id;
    public String name;
    public String description;
    public String type;
}
