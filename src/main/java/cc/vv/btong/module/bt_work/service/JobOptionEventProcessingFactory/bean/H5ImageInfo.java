package cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean;

/**
 * h5返回用在方法中的返回值
 */

public class H5ImageInfo extends EventProcessingResultPublicInfo {
    /**本地路径*/
    public String imgPath;
    /**文件大小*/
    public String size;
    /**文件名*/
    public String name;
    /**文件id*/
    public String fileId;
}
