/*
 * Subject side: registers or drops observers and pushes a count to them.
 */
package cc.vv.btongbaselibrary.inter;

public interface SubjectListener {
    void add(ObserverListener observerListener);

    void remove(ObserverListener observerListener);

    void removeAll();

    void notifyObserver(int count);
}
