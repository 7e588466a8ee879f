/*
 * Inner pushContent payload holding the message text and company logo, parsed by Gson.
 */
package cc.vv.btongbaselibrary.component.service.center.jpush.bean;

public class PushContentObj {
    public String logo;
    public String msg;
}
