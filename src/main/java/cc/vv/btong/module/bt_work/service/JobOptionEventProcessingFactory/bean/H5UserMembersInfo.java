/*
 * Public-field holder for one member; as an EventProcessingResultPublicInfo it can be serialized
 * into a factory's js placeholder.
 */
package cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean;

/**
 * h5返回成员信息
 */

public class H5UserMembersInfo extends EventProcessingResultPublicInfo {
    /**人员id*/
    public String memberId;
    /**人员名称*/
    public String name;
    /**电话*/
    public String mobile;
    public String profile;
    public String state;
    public String passportId;

}
