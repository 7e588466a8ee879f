/*
 * Serializable holder for one file name from a search.
 */
package cc.vv.btong.module.bt_work.bean;

import java.io.Serializable;

/**
 * 类描述：文件搜索简单实体类
 */
public class FileSearchResultObj implements Serializable {

    public String fileName;

}
