package cc.vv.lklibrary.anno.operate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 双KEY存储结构
 *
 * @param <K1>
 * @param <K2>
 * @param <V>
 */
public class NPFMap<K1, K2, V> {
	/**
	 * Each K1 holds one inner map. Inner maps are created on the first put for that K1 and dropped
	 * when remove(k1, k2) empties them.
	 */
	private final ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> mDoubleKeyMap = new ConcurrentHashMap<>();

	/**
	 * put VALUE
	 * 
	 * @param k1
	 *            第一个KEY
	 * @param k2
	 *            第二个KEY
	 * @param v
	 *            存储值
	 */
	public synchronized void put(K1 k1, K2 k2, V v) {
		// Null keys or values are ignored, since ConcurrentHashMap rejects nulls.
		if (k1 == null || k2 == null || v == null)
			return;
		if (mDoubleKeyMap.containsKey(k1)) {
			ConcurrentHashMap<K2, V> mInterMap = mDoubleKeyMap.get(k1);
			if (mInterMap == null) {
				mInterMap = new ConcurrentHashMap<>();
				mInterMap.put(k2, v);
				mDoubleKeyMap.put(k1, mInterMap);
			} else {
				mInterMap.put(k2, v);
			}
		} else {
			ConcurrentHashMap<K2, V> mInterMap = new ConcurrentHashMap<>();
			mInterMap.put(k2, v);
			mDoubleKeyMap.put(k1, mInterMap);
		}
	}

	/**
	 * get HASHMAP
	 * 
	 * @param k1
	 *            第一个KEY
	 * @return K2-V 组合
	 */
	public ConcurrentHashMap<K2, V> get(K1 k1) {
		// This returns the live inner map, so changes to it change this store. It returns null
		// when k1 is absent.
		return mDoubleKeyMap.get(k1);
	}

	/**
	 * get V VALUE
	 * 
	 * @param k1
	 *            第一个KEY
	 * @param k2
	 *            第二个KEY
	 * @return v
	 */
	public V get(K1 k1, K2 k2) {
		ConcurrentHashMap<K2, V> mInterMap = mDoubleKeyMap.get(k1);
		return mInterMap == null ? null : mInterMap.get(k2);
	}

	/**
	 * 是否包含K1
	 * 
	 * @param k1
	 * @return
	 */
	public boolean containsKey(K1 k1) {
		return mDoubleKeyMap.containsKey(k1);
	}

	/**
	 * 是否包含K1、K2
	 * 
	 * @param k1
	 * @param k2
	 * @return
	 */
	public boolean containsKey(K1 k1, K2 k2) {
		if (mDoubleKeyMap.containsKey(k1)) {
			ConcurrentHashMap<K2, V> mInterMap = mDoubleKeyMap.get(k1);
			return mInterMap.containsKey(k2);
		}
		return false;
	}

	/**
	 * 获取该HASHMAP内的总实例数
	 * 
	 * @return 实例数
	 */
	public int size() {
		// This counts entries across all inner maps, not K1 keys. For example, {a:{x,y}, b:{z}}
		// gives 3.
		int size = mDoubleKeyMap.size();
		if (size == 0)
			return 0;
		int resultSize = 0;
		Collection<ConcurrentHashMap<K2, V>> values = mDoubleKeyMap.values();
		for (ConcurrentHashMap<K2, V> mInterMap : values) {
			resultSize += mInterMap.size();
		}
		return resultSize;
	}

	/**
	 * 删除K1，及其VALUE
	 * 
	 * @param k1
	 *            KEY
	 * @return HASHMAP
	 */
	public ConcurrentHashMap<K2, V> remove(K1 k1) {
		// This returns the removed inner map, or null if k1 was absent.
		return mDoubleKeyMap.remove(k1);
	}

	/**
	 * 清除HASHMAP所有数据
	 */
	public void clear() {
		int size = mDoubleKeyMap.size();
		if (size > 0) {
			Collection<ConcurrentHashMap<K2, V>> values = mDoubleKeyMap.values();
			for (ConcurrentHashMap<K2, V> mInterMap : values) {
				// Inner maps are cleared too, so a caller still holding one from get(k1) sees it
				// empty.
				mInterMap.clear();
			}
			mDoubleKeyMap.clear();
		}
	}

	/**
	 * 移除K1K2数据
	 * 
	 * @param k1
	 * @param k2
	 */
	public synchronized void remove(K1 k1, K2 k2) {

		ConcurrentHashMap<K2, V> mInterMap = mDoubleKeyMap.get(k1);
		if (mInterMap != null) {
			mInterMap.remove(k2);
		}
		// k1 is dropped once its inner map is empty, so containsKey(k1) stays false for keys with
		// no values.
		int intSize = mInterMap == null ? 0 : mInterMap.size();
		if (intSize == 0) {
			mDoubleKeyMap.remove(k1);
		}
	}

	/**
	 * 获取K1的KEY
	 * 
	 * @return Set K1
	 */
	public Set<K1> getK1s() {
		return mDoubleKeyMap.keySet();
	}

	/**
	 * 获取K1下的所有VALUE
	 * 
	 * @param t
	 * @return 集合
	 */
	public Collection<V> values(K1 t) {
		ConcurrentHashMap<K2, V> mInterMap = mDoubleKeyMap.get(t);
		// This returns a live view of the inner values, or null when k1 is absent.
		return mInterMap == null ? null : mInterMap.values();
	}

	/**
	 * 获取所有VALUE
	 * 
	 * @return 集合
	 */
	public Collection<V> values() {
		// This builds a new list snapshot. keySet never returns null, so the result is never null
		// and is empty when the store is empty.
		Collection<V> collection = null;
		Set<K1> k1s = getK1s();
		if (k1s != null) {
			collection = new ArrayList<V>();
			for (K1 k1 : k1s) {
				ConcurrentHashMap<K2, V> mInterMap = mDoubleKeyMap.get(k1);
				if (mInterMap != null) {
					collection.addAll(mInterMap.values());
				}
			}
		}
		return collection;
	}

}
