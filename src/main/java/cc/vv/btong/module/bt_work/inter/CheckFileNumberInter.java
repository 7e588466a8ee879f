package cc.vv.btong.module.bt_work.inter;

/**
 * 类描述：检测上传文件个数接口
 */
public interface CheckFileNumberInter {


    /**
     * 检测文件上传的时候改变头部状态
     */
    void setRightTitleStatus();

    /**
     * 检测到文件被点选
     */
    void setCheckNum(int number);
}
