package cc.vv.btongbaselibrary.bean.response;

import cc.vv.btongbaselibrary.bean.BasePagingEntityObj;

/**
 * 基础分页返回类
 */

public class BasePagingResponseObj<T> extends BaseResponseObj<BasePagingEntityObj<T>> {

}
