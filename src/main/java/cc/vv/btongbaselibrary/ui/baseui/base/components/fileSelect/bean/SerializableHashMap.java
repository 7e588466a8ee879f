package cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件查询结果集合
 */
public class SerializableHashMap implements Serializable {
    // 所有选中的文件文件夹信息
    public ArrayList<HashMap<String, Object>> selectedMap;
    // 单文件夹或者文件信息 fileselect传出得数据
    public HashMap<String, Object> hashMap;
}
