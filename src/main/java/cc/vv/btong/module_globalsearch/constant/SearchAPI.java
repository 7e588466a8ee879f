package cc.vv.btong.module_globalsearch.constant;

import cc.vv.btongbaselibrary.api.BtongBaseApi;

/**
 * api接口类
 */
public interface SearchAPI extends BtongBaseApi {

    /**
     * 全局搜索
     */
    String ALL_SEARCH = API_BASE_APP + "api/search/search";

}
