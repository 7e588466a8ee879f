/*
 * Lists the three text operations a send view can request (send, add and delete), each tagged with
 * an int.
 */
package cc.vv.lkimcomponent.view.inter;

public enum TxtOperateEnum {
    /**
     * 发送
     */
    SEND(0),

    /**
     * 添加文本
     */
    ADD(1),

    /**
     * 删除文本
     */
    DELETE(2);

    TxtOperateEnum(int value) {
        this.mValue = value;
    }

    private int mValue;
}
