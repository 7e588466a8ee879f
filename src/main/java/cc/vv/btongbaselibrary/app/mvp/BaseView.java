package cc.vv.btongbaselibrary.app.mvp;

/**
 * Callbacks a view implements to show an empty state or a request error message.
 */
public interface BaseView {

    /**
     * 没有数据
     **/
    void showNoData();

    /**
     * 请求错误
     **/
    void showRequestError(String msg);
}
