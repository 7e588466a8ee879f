/*
 * Reports success as soon as it is constructed, for any type; its jsProcessing does nothing, so
 * the callback receives js unchanged.
 */
package cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory;

/**
 * 公共事件处理工厂
 */

public class PublicEventProcessFactory extends ParentEventProcessFactory {

    public PublicEventProcessFactory(String type, String js,EventProcessingResultInterface epri) {
        super(type, js,epri);
    }

    @Override
    void eventProcessing() {
        eventProcessingSuccess();
    }

    @Override
    void jsProcessing() {

    }


}
