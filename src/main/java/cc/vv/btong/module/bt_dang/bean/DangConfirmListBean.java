/*
 * Entity that splits an emergency notice's recipients into confirmed and unconfirmed lists of
 * DangUserDetailBean. The two lists are independent, and toString prints both through ArrayList's
 * element formatting.
 */
package cc.vv.btong.module.bt_dang.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

import java.util.ArrayList;

/**
 * 功能：紧急通知 已读对象
 */
public class DangConfirmListBean extends BaseEntityObj {

    /**
     * 已确认用户列表
     */
    public ArrayList<DangUserDetailBean> confirmList;

    /**
     * 未确认用户列表
     */
    public ArrayList<DangUserDetailBean> unConfirmList;

    @Override
    public String toString() {
        return "DangConfirmListBean{" +
                "confirmList=" + confirmList +
                ", unConfirmList=" + unConfirmList +
                '}';
    }
}
