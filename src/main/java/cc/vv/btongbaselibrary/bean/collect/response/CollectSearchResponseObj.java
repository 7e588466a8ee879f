/*
 * Response to a collection search whose payload is one DataBean page.
 */
package cc.vv.btongbaselibrary.bean.collect.response;

import cc.vv.btongbaselibrary.bean.collect.DataBean;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class CollectSearchResponseObj extends BaseResponseObj<DataBean>{

}
