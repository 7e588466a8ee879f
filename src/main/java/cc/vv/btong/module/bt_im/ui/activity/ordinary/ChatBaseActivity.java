/*
 * Base for chat screens: operateIMMessage keeps the passed message in mLKIMMessage for subclasses,
 * and every other hook here is empty, doing nothing unless a subclass overrides it.
 */
package cc.vv.btong.module.bt_im.ui.activity.ordinary;

import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.lkimcomponent.lkim.bean.LKIMMessage;

public class ChatBaseActivity extends BTongBaseActivity {
    protected LKIMMessage mLKIMMessage;

    public void operateIMMessage(LKIMMessage imMessage){
        this.mLKIMMessage = imMessage;
    }
    public void changeState(int type){}
    public void addAtMember(String id,String name){}
    public void itemClickOperate(int itemClickType, LKIMMessage message){}
    public void imBodyOperate(int operateType, LKIMMessage lkimMessage){}
    public void refreshAdapter(){}
}
