package cc.vv.btongbaselibrary.bean.response;

import cc.vv.btongbaselibrary.bean.FileObj;

/**
 * 语音文件 返回类
 *
 */

public class VoiceFileResponseObj extends BaseResponseObj<FileObj> {
}
