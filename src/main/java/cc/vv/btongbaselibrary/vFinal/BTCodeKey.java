/*
 * Integer codes to compare against a code a server returns. As interface constants they are public
 * static final and are inlined into callers at compile time.
 */
package cc.vv.btongbaselibrary.vFinal;

/**
 * code的Key
 */
public interface BTCodeKey {
    /**
     * The six-digit codes run from 200001 to 200006 with no gaps or repeats.
     */
    int CODE_200004 = 200004;
    int CODE_200003 = 200003;
    /**
     * 正常返回
     **/
    int CODE_200 = 200;
    int CODE_1001 = 1001;
    /**
     * 服务器未知异常
     **/
    int CODE_500 = 500;

    /**
     * 账号重复
     */
    int CODE_600 = 600;

    /**
     * 校验失败，token失效
     */
    int CODE_200001 = 200001;

    /**
     * 公司已锁定（含上传证件照）
     */
    int CODE_200002 = 200002;

    /**
     * 公司次数已达上限
     */
    int CODE_200005 = 200005;

    int CODE_611 = 611;
    /**
     *
     *  如果用户暂无网络时将无法获取当前公司下的所有权限，
     *  权限只包含“创建单聊群聊”，“发广播/帮”，“查看组织架构”
     */
    int CODE_200006=200006;


}
