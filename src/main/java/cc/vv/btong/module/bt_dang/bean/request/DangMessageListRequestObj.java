package cc.vv.btong.module.bt_dang.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

/**
 * Paged list of one user's dang messages, filtered by dangStatus; a null pageNo or pageSize falls
 * back to 1 or 20.
 */
public class DangMessageListRequestObj extends BaseRequestObj {
    public String userId;	//String 必填（请求用户id）
    public Integer dangStatus;	//int 消息类型 1已发送 2待办理 3已办理 4垃圾箱
    public Integer pageNo;	//int 否 默认1（第几页）
    public Integer pageSize;	//int 否 默认20（分页大小）

    @Override
    public String toString() {
        return "DangMessageListRequestObj{" +
                "userId=" + userId +
                ", dangStatus=" + dangStatus +
                ", pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                '}';
    }
}
