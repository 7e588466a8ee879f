/*
 * Caches one fragment per integer key in a SparseArray. A fragment is created by reflection only
 * the first time its key is requested and is handed to a callback at that moment; later requests
 * for the same key do nothing. A lazily created shared instance is available through getInstance,
 * though the public constructor also allows separate caches.
 */
package cc.vv.btong.module.bt_dang.ui.util;

import android.util.SparseArray;

import cc.vv.lkbasecomponent.base.ui.LKBaseFragment;

/***
 * Fragment 缓存工厂
 */

public class DangFragmentFactory<T extends LKBaseFragment> {
    /**
     * 单例实现
     */
    private static DangFragmentFactory mInstance = null;
    /**
     * 缓存
     */
    private SparseArray<T> mFragmentCache = null;

    /**
     * 构造初始化
     */
    public DangFragmentFactory() {
        mFragmentCache = new SparseArray<>();
    }

    public static DangFragmentFactory getInstance() {
        if (mInstance == null) {
            mInstance = new DangFragmentFactory();
        }
        return mInstance;
    }

    /**
     * 创建新对象
     *
     * @param className 对象
     */
    public void create(int viewIdentity, Class<T> className, CreateInter inter) {
        T mTempFragment = mFragmentCache.get(viewIdentity);
        if (mTempFragment == null) {
            try {
                // Requires a public no-argument constructor; if instantiation fails, the error is
                // printed, nothing is cached and the callback is not called.
                mTempFragment = className.newInstance();
                // The fragment is cached before the callback runs, so it stays cached even if the
                // callback throws.
                mFragmentCache.put(viewIdentity, mTempFragment);
                inter.firstCreate(viewIdentity, mTempFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取缓存
     *
     * @return 缓存
     */
    public SparseArray<T> getCache() {
        // Returns the live array, so changes made by the caller affect the cache.
        return mFragmentCache;
    }

    /**
     * 清空列表
     */
    public void clearCache() {
        mFragmentCache.clear();
    }


    /***
     * 回调处理
     */
    public interface CreateInter {
        /***
         * 第一次创建
         * @param viewIdentity 唯一标示
         * @param mFragment fragment对象
         */
        void firstCreate(int viewIdentity, LKBaseFragment mFragment);
    }
}
