package cc.vv.btongbaselibrary.bean.response;

import cc.vv.btongbaselibrary.bean.ImageObj;

/**
 * 图片名称聊天 返回类
 *
 */

public class ImageResponseObj extends BaseResponseObj<ImageObj> {
}
