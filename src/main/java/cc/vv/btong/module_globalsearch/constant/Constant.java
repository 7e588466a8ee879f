/*
 * Search type strings, joined by commas for multi-kind requests, plus paging limits sent with or
 * applied to search results.
 */
package cc.vv.btong.module_globalsearch.constant;

public interface Constant {
    /**
     * 全局搜索
     */
    String TYPE_ALL = "group,contract";

    String TYPE_CONTRACT = "contract";

    /**
     * 群组
     */
    String TYPE_GROUP = "group";
    /**
     * 微应用
     */
    String TYPE_APP = "microApp";


    /**
     * 呛
     */
    String TYPE_DANG = "dang";
    /**
     * 更多
     */
    String TYPE_MORE = "microApp,dang";

    /**
     * 页面数据量
     */
    int PAGE_SIZE = 10;

    int MAX_SHOW = 3;
}
