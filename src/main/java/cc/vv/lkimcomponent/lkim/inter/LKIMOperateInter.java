package cc.vv.lkimcomponent.lkim.inter;

/**
 * 基础操作回调接口
 */

public class LKIMOperateInter {
    /**
     * 成功回调
     */
    public void onSuccess() {
    }

    /**
     * 失败回调
     *
     * @param code  错误码
     * @param error 错误信息
     */
    public void onError(int code, String error) {
    }

    /**
     * 进度回调
     *
     * @param progress 进度
     * @param status   状态
     */
    public void onProgress(int progress, String status) {
    }
}
