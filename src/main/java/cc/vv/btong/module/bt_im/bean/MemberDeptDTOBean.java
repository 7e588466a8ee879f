/*
 * Pairs one department id with a list of department name strings.
 */
package cc.vv.btong.module.bt_im.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

import java.util.List;

public class MemberDeptDTOBean extends BaseEntityObj {
    public String deptId;
    public List<String> deptNameList;
}
