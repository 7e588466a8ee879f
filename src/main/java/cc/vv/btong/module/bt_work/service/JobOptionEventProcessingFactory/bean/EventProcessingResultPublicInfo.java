package cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean;

/**
 * 事件处理结果公共信息
 */

public class EventProcessingResultPublicInfo {
}
