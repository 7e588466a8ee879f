/*
 * A member's avatar (profile), name and id held as plain public fields.
 */
package cc.vv.btong.module_task.bean;

public class MemberObj {

    /**
     * 用户头像
     */
    public String profile;
    public String name;
    public String id;
}
