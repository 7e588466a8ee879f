/*
 * Typed server response whose data payload is a SearchNetBean.
 */
package cc.vv.btong.module_globalsearch.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class ResponseSearchBean extends BaseResponseObj<SearchNetBean> {
}
