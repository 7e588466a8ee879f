/*
 * Observer side of an observer pattern, told a new integer count.
 */
package cc.vv.btongbaselibrary.inter;

public interface ObserverListener {
    void observerUpData(int count);
}
