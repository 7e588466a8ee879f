package cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory;

import com.alibaba.fastjson.JSON;

public class PicturesChooseEventProcessFactory extends ParentEventProcessFactory {

    public PicturesChooseEventProcessFactory(String type, String js,EventProcessingResultInterface epri) {
        super(type, js,epri);
    }

    @Override
    void eventProcessing() {
        // Only types 100, 99 and 98 hand off to otherOption. Any other value, including null,
        // fails at once.
        if ("100".equals(getType())){
            eventOtherOption();
        }else if ("99".equals(getType())){
            eventOtherOption();
        }else if ("98".equals(getType())){
            eventOtherOption();
        }else {
            eventProcessingFailure();
        }
    }

    @Override
    void jsProcessing() {
        if (getEventProcessingResultInfo() != null){
            String jsonString = JSON.toJSONString(getEventProcessingResultInfo());
            // String.replace swaps every occurrence of the placeholder for the JSON array.
            js=js.replace("->path<-",jsonString);
        }
    }
}
