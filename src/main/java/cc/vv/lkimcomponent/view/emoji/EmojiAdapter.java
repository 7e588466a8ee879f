/*
 * Grid adapter for the emoji panel that binds each EmojiObj's drawable resource into the item
 * layout's iv_emoji_face image.
 */
package cc.vv.lkimcomponent.view.emoji;

import android.support.annotation.Nullable;

import cc.vv.lkbasecomponent.base.ui.adapter.LKBaseSingleAdapter;
import cc.vv.lkbasecomponent.base.ui.adapter.viewholder.LKBaseViewHolder;
import cc.vv.lkimcomponent.R;
import cc.vv.lkimcomponent.view.bean.EmojiObj;

import java.util.List;

public class EmojiAdapter extends LKBaseSingleAdapter<EmojiObj,LKBaseViewHolder>
{

    public EmojiAdapter(int layoutResId, @Nullable List<EmojiObj> data)
    {
        super(layoutResId, data);
    }

    @Override
    protected void convert(LKBaseViewHolder helper, EmojiObj item)
    {
        super.convert(helper, item);
        // Only the image is bound; the description text is used by EmojiView when an item is
        // clicked.
        helper.setImageResource(R.id.iv_emoji_face, item.emojiResId);
    }
}
