/*
 * Callbacks a presenter uses to tell its view that a request failed or returned nothing.
 */
package cc.vv.btong.module_organizational.mvp;

public interface BaseView {
    //显示请求失败
    void showRequestError(String msg);

    //显示无数据
    void showNoData();
}
