/*
 * Handles member selection: any non-empty type is handed to otherOption with members and max,
 * while a null or empty type fails immediately. Its four constructors mirror the base's, so
 * members and max default to null and 0 when they are left out.
 */
package cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class UserChooseEventProcessFactory extends ParentEventProcessFactory {

    public UserChooseEventProcessFactory(String type, String js,EventProcessingResultInterface epri) {
        super(type, js,epri);
    }

    public UserChooseEventProcessFactory(String type, String js, String members,EventProcessingResultInterface epri) {
        super(type, js, members,epri);
    }

    public UserChooseEventProcessFactory(String type, String js,EventProcessingResultInterface epri,int max) {
        super(type, js,epri,max);
    }

    public UserChooseEventProcessFactory(String type, String js, String members,EventProcessingResultInterface epri,int max) {
        super(type, js,members,epri,max);
    }

    @Override
    void eventProcessing() {
        if (!TextUtils.isEmpty(getType())){
            eventOtherOption();
        }else {
            eventProcessingFailure();
        }
    }

    @Override
    void jsProcessing() {
        if (getEventProcessingResultInfo() != null){
            String jsonString = JSON.toJSONString(getEventProcessingResultInfo());
            // String.replace swaps every "->path<-" occurrence; an empty result list becomes [] in
            // js.
            js=js.replace("->path<-",jsonString);
        }
    }
}
