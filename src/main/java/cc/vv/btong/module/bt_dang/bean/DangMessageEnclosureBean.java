/*
 * Entity for one attachment linked from an emergency notice: its URL, name and size. The size is
 * boxed so it can be null when unknown.
 */
package cc.vv.btong.module.bt_dang.bean;

import cc.vv.btongbaselibrary.bean.BaseEntityObj;

/**
 * 功能：紧急通知外链附件实体类
 */
public class DangMessageEnclosureBean extends BaseEntityObj {

    /**
     * 附件路径
     */
    public String attrUrl;

    /**
     * 附件名称
     */
    public String attrName;

    /**
     * 附件大小
     */
    public Long attrSize;


    @Override
    public String toString() {
        return "DangMessageEnclosureBean{" +
                "attrUrl='" + attrUrl + '\'' +
                ", attrName='" + attrName + '\'' +
                ", attrSize=" + attrSize +
                '}';
    }
}
