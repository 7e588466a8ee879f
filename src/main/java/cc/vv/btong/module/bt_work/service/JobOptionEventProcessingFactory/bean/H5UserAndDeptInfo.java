package cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean;

/**
 * 用户和部门共用类
 */

public class H5UserAndDeptInfo extends EventProcessingResultPublicInfo {
}
