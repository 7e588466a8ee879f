/*
 * Holds one page of collection search results with its paging counters.
 */
package cc.vv.btongbaselibrary.bean.collect;

import java.util.List;

public class DataBean {

    public int current;
    public int pages;
    public int size;
    public int total;

    public List<RecordsBean> records;

}
