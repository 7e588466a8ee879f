package cc.vv.btongbaselibrary.bean.response;

/**
 * 布尔结果返回类
 */

public class BooleanResponseObj extends BaseResponseObj<Boolean> {
}
