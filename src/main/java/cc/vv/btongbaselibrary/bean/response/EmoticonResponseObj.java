package cc.vv.btongbaselibrary.bean.response;

import cc.vv.btongbaselibrary.bean.EmoticonObj;

/**
 * 表情返回类
 */

public class EmoticonResponseObj extends BaseResponseObj<EmoticonObj> {
}
