/*
 * Handles picture requests: the picture, camera-only and upload type keys go to otherOption, and
 * any other type fails during construction. On success or failure, every "->path<-" in js is
 * replaced by the JSON of the result list.
 */
package cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory;

import cc.vv.btong.module.bt_work.global.JobH5FinalKey;

import com.alibaba.fastjson.JSON;

public class PicturesChooseEventProcessFactory extends ParentEventProcessFactory {

    public PicturesChooseEventProcessFactory(String type, String js,EventProcessingResultInterface epri) {
        super(type, js,epri);
    }

    @Override
    void eventProcessing() {
        if (JobH5FinalKey.SELECT_PICTURE.equals(getType())){
            eventOtherOption();
        }else if (JobH5FinalKey.SELECT_ONLY_CAMERA.equals(getType())){
            eventOtherOption();
        }else if (JobH5FinalKey.SELECT_HAVA_UPDATAFILE.equals(getType())){
            eventOtherOption();
        }else {
            eventProcessingFailure();
        }
    }

    @Override
    void jsProcessing() {
        // With no result list set, js keeps its placeholder.
        if (getEventProcessingResultInfo() != null){
            String jsonString = JSON.toJSONString(getEventProcessingResultInfo());
            js=js.replace("->path<-",jsonString);
        }
    }
}
