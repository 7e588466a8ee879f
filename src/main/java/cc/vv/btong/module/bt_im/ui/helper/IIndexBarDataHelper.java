/*
 * Declares a chainable contract for preparing pinyin-indexed beans for an index bar: each step
 * takes a bean list and returns the helper, so calls can be strung together.
 */
package cc.vv.btong.module.bt_im.ui.helper;

import cc.vv.btongbaselibrary.bean.pinyin.BaseIndexPinyinBean;

import java.util.List;

/**
 * @desc: 处理数据接口
 */
public interface IIndexBarDataHelper {

    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas);

    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas);

    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> datas, List<String> mData);

    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> mData);
}
