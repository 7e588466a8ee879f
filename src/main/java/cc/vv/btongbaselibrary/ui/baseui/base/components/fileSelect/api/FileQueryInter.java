/*
 * Callback that receives the per-entry maps from a directory listing, or null when the path cannot
 * be listed.
 */
package cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.api;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件查询回调接口
 */
public interface FileQueryInter {
    void fileQuery(ArrayList<HashMap<String, Object>> list);
}
