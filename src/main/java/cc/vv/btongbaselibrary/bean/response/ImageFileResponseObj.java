package cc.vv.btongbaselibrary.bean.response;

import cc.vv.btongbaselibrary.bean.FileObj;

/**
 * 图片名称聊天 返回类
 *
 */

public class ImageFileResponseObj extends BaseResponseObj<FileObj> {
}
