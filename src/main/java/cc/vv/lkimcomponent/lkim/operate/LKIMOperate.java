/*
 * Entry point for SDK setup and account actions. Each method forwards its arguments unchanged to
 * the HXIMOperate singleton, which does the work and reports results through the given
 * LKIMOperateInter.
 */
package cc.vv.lkimcomponent.lkim.operate;

import android.app.Application;
import android.support.annotation.NonNull;

import cc.vv.lkimcomponent.lib.HXIMOperate;
import cc.vv.lkimcomponent.lkim.inter.LKIMOperateInter;

public class LKIMOperate {
    private static LKIMOperate mInstance;

    private LKIMOperate() {

    }

    /**
     * Lazily creates the single instance, taking the class lock only while none exists yet.
     */
    public static LKIMOperate getInstance() {
        if (mInstance == null) {
            synchronized (LKIMOperate.class) {
                if (mInstance == null) {
                    mInstance = new LKIMOperate();
                }
            }
        }
        return mInstance;
    }

    /***
     * 初始化
     *
     * @param context context（异常无效）
     * @param appKey  appKey（异常无效）
     */
    public void initSDK(@NonNull Application context, @NonNull String appKey) {
        HXIMOperate.getInstance().initSDK(context, appKey);
    }

    /***
     * 登录
     *
     * @param key      参考IMKey(异常无效)
     * @param token    授权（异常EMError）
     * @param callBack 回调（异常EMError）
     */
    public void login(@NonNull String key, @NonNull String token, @NonNull LKIMOperateInter callBack) {
        // The key and token pass through unchecked; any validation or error reporting happens in
        // HXIMOperate.
        HXIMOperate.getInstance().login(key,token,callBack);
    }

    /***
     * 退出
     */
    public void exit(@NonNull LKIMOperateInter callBack) {
        HXIMOperate.getInstance().exit(callBack);
    }

    /***
     * 注册
     */
    public void regist(@NonNull String key, @NonNull String token, @NonNull LKIMOperateInter callBack) {
        HXIMOperate.getInstance().regist(key, token, callBack);
    }

}
