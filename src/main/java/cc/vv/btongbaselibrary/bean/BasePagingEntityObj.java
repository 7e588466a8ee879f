/*
 * Serializable paging wrapper holding four int counters (current, total, size, pages) and a
 * records list, which stays null until assigned. toString prints all five, with records printed
 * through ArrayList's own toString.
 */
package cc.vv.btongbaselibrary.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Name           : BasePagingEntityObj
 */
public class BasePagingEntityObj<T> implements Serializable {

    public int current;
    public int total;
    public int size;
    public int pages;
    public ArrayList<T> records;

    @Override
    public String toString() {
        return "BasePagingEntityObj{" +
                "current=" + current +
                ", total=" + total +
                ", size=" + size +
                ", pages=" + pages +
                ", records=" + records +
                '}';
    }
}
