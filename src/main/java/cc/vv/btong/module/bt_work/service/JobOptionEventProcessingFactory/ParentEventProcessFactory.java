/*
 * Base for handlers that take a request type and a js string, decide during construction what to
 * do with them, and report back through EventProcessingResultInterface. Each constructor stores
 * its arguments, sets the callback and only then runs the subclass's eventProcessing. That method
 * ends in one of three routes. Success and failure first let jsProcessing rewrite js, then pass
 * type and js to the callback. otherOption passes js unchanged, together with members and max. A
 * caller can store results with setEventProcessingResultInfo and later call the public
 * eventProcessingSuccess, so a subclass's jsProcessing can embed those results in js.
 */
package cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory;

import android.content.Context;

import cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean.EventProcessingResultPublicInfo;

import java.util.ArrayList;

/**
 * 公共父类创建
 */

public abstract class ParentEventProcessFactory {
    /**
     * Null is allowed; each callback route checks for it and then does nothing.
     */
    private EventProcessingResultInterface eventProcessingResultInterface;
    protected Context context;
    protected String type;
    protected String js;
    /**选择成员*/
    protected String members;
    /**选择最大数量*/
    protected int max;
    /**事件处理结果*/
    protected ArrayList<EventProcessingResultPublicInfo> eventProcessingResultInfo;

    /**
     * The callback is set before eventProcessing because subclasses may take a route synchronously
     * inside it; if it were set later, that first result would be dropped by the null check.
     * Constructors without members or max leave them at null and 0, and otherOption passes those
     * values on.
     */
    public ParentEventProcessFactory(String type,String js,EventProcessingResultInterface epri) {
        this.type = type;
        this.js = js;
        setEventProcessingResultInterface(epri);
        eventProcessing();
    }

    public ParentEventProcessFactory(String type,String js,String members,EventProcessingResultInterface epri) {
        this.type = type;
        this.js = js;
        this.members = members;
        setEventProcessingResultInterface(epri);
        eventProcessing();
    }

    public ParentEventProcessFactory(String type,String js,EventProcessingResultInterface epri,int max) {
        this.type = type;
        this.js = js;
        this.max = max;
        setEventProcessingResultInterface(epri);
        eventProcessing();
    }

    public ParentEventProcessFactory(String type,String js,String members,EventProcessingResultInterface epri,int max) {
        this.type = type;
        this.js = js;
        this.members = members;
        this.max = max;
        setEventProcessingResultInterface(epri);
        eventProcessing();
    }

    /**
     * 核心处理方法
     */
    abstract void eventProcessing();
    /**
     * js处理
     */
    abstract void jsProcessing();

    /**
     * 成功
     */
    public void eventProcessingSuccess(){
        //js处理
        jsProcessing();
        //接口回调
        if (eventProcessingResultInterface != null){
            // js here is the value after jsProcessing, so the callback receives the rewritten
            // string.
            eventProcessingResultInterface.resultSuccess(type,js);
        }
    }

    /**
     * 失败
     */
    protected void eventProcessingFailure(){
        //js处理
        jsProcessing();
        //接口回调
        if (eventProcessingResultInterface != null){
            eventProcessingResultInterface.resultFailure(type,js);
        }
    }

    /**
     * 安卓端处理
     */
    protected void eventOtherOption(){
        //接口回调
        if (eventProcessingResultInterface != null){
            // There is no jsProcessing on this route, so the callback gets js as it was
            // constructed.
            eventProcessingResultInterface.otherOption(type,js,members,max);
        }
    }

    /**
     * 获取上下文
     * @return
     */
    public Context getContext() {
        return context;
    }

    public String getType() {
        return type;
    }

    public String getJs() {
        return js;
    }

    /**
     * 设置接口
     * @param eventProcessingResultInterface
     */
    public void setEventProcessingResultInterface(EventProcessingResultInterface eventProcessingResultInterface) {
        this.eventProcessingResultInterface = eventProcessingResultInterface;
    }

    /**
     * 获取接口
     * @return
     */
    public EventProcessingResultInterface getEventProcessingResultInterface() {
        return eventProcessingResultInterface;
    }

    public ArrayList<EventProcessingResultPublicInfo> getEventProcessingResultInfo() {
        return eventProcessingResultInfo;
    }

    public void setEventProcessingResultInfo(ArrayList<EventProcessingResultPublicInfo> eventProcessingResultInfo) {
        this.eventProcessingResultInfo = eventProcessingResultInfo;
    }

    //接口处理
    public interface EventProcessingResultInterface{
        /**成功事件*/
        void resultSuccess(String type,String js);
        /**失败事件*/
        void resultFailure(String type,String js);
        /**安卓端处理*/
        void otherOption(String type,String js,String members,int max);
    }
}
