package cc.vv.btongbaselibrary.ui.baseui.base.components.videoshooting.shoot;

/**
 *
 * 拍摄结果
 *
 */

public class ShootResultKey {

    //获取视频文件地址
    public static final String VIDEOPATH = "VIDEOPATH";

    //获取视频缩略图地址
    public static final String THUMBPATH = "THUMBPATH";

    //获取截图地址
    public static final String IMAGEPATH= "IMAGEPATH";

    //获取视频长度
    public static final  String VIDEOLENGTH = "VIDEOLENGTH";
}
