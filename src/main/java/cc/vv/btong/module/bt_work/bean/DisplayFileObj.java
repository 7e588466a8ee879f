/*
 * Carries one disk listing row's display fields as public mutable strings and flags; both booleans
 * start false, meaning unchecked and not a folder.
 */
package cc.vv.btong.module.bt_work.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

/**
 * 类描述：网盘列表bean对象
 * 包名： cc.vv.btong.module.bt_work.bean
 */
public class DisplayFileObj extends BaseResponseObj {
    //文件是否被选中(作用：FileListAdapter的时候判断item是否被选中（颜色改变）)
    public boolean isFileCheck;
    public String fileName;//文件名
    public String fileType;//文件类型
    public String fileDataTime;//时间
    public boolean isFolder;//是文件夹才会有的
}
