/*
 * Delete request that packs all selected emoticon ids into one string, set in the constructor.
 */
package cc.vv.btong.module.bt_im.bean.request;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;

public class CustomPhizDeleteRequestObj extends BaseRequestObj {
    public String ids;      // 选中的id集合

    public CustomPhizDeleteRequestObj(String ids) {
        this.ids = ids;
    }
}
