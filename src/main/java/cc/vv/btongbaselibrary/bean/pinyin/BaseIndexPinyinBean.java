package cc.vv.btongbaselibrary.bean.pinyin;

import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import cc.vv.btongbaselibrary.bean.suspension.ISuspensionInterface;
import cc.vv.lkbasecomponent.util.LKStringUtil;

/**
 * Base of list items sorted and grouped by the pinyin of a text (getTarget). The hovering
 * header tag is the upper-case first letter of that pinyin, "#" for anything else.
 */
public abstract class BaseIndexPinyinBean implements ISuspensionInterface {

    /**
     * The text the item is indexed by, e.g. a name.
     */
    public abstract String getTarget();

    /**
     * Whether the item takes part in pinyin indexing; items pinned at the top do not.
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    @Override
    public String getSuspensionTag() {
        String target = getTarget();
        if (TextUtils.isEmpty(target)) {
            return "#";
        }
        String pinyin;
        try {
            pinyin = PinyinHelper.convertToPinyinString(target, "", PinyinFormat.WITHOUT_TONE);
        } catch (PinyinException e) {
            pinyin = target;
        }
        return LKStringUtil.getAlpha(pinyin);
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
