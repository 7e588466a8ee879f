/*
 * Wraps one HashMap behind a small Serializable API so the map can go where a Serializable value
 * is required; every method forwards to that inner map.
 */
package cc.vv.btongbaselibrary.component.service.center.im.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LKMap<K, V> implements Serializable {
    private HashMap<K, V> mKVHashMap = new HashMap<>();

    public void put(K key, V value) {
        mKVHashMap.put(key, value);
    }

    public V get(K key) {
        return mKVHashMap.get(key);
    }

    public boolean isEmpty() {
        return mKVHashMap.isEmpty();
    }

    /**
     * Returns the inner map itself, so changes made through it show up in this LKMap.
     */
    public HashMap<K, V> getMap() {
        return mKVHashMap;
    }

    /**
     * Copies entries one at a time; keys already present are overwritten, and a null or empty
     * source changes nothing.
     */
    public void putAll(LKMap<K, V> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        for (Map.Entry<K, V> entry : map.getMap().entrySet()) {
            mKVHashMap.put(entry.getKey(), entry.getValue());
        }
    }

    public void clear() {
        mKVHashMap.clear();
    }


    public void remove(K key) {
        mKVHashMap.remove(key);
    }

    public boolean containsKey(K key) {
        return mKVHashMap.containsKey(key);
    }

    public boolean containsValue(V value) {
        return mKVHashMap.containsValue(value);
    }

    public int size() {
        return mKVHashMap.size();
    }

    /**
     * With a null callback nothing is invoked: a non-empty map returns here and an empty one has
     * no entries to visit.
     */
    public void forEach(ForInter<K, V> callBack) {
        if (null == callBack && !mKVHashMap.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<K, V>> it = mKVHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<K, V> entry = it.next();
            // The callback receives the live iterator, so it can call it.remove() to drop the
            // current entry during the walk instead of changing the map directly.
            callBack.forEach(it, entry.getKey(), entry.getValue());
        }
    }


    public interface ForInter<K, V> {
        void forEach(Iterator<Map.Entry<K, V>> it, K key, V value);
    }


}
