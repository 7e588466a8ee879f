package cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean;

/**
 * h5返回用户在方法中的返回值
 */

public class H5DeptInfo extends EventProcessingResultPublicInfo {
    /**部门id*/
    public String deptId;
    /**部门名称*/
    public String deptName;
    /**部门人员数*/
    public int deptMemCount;
}
