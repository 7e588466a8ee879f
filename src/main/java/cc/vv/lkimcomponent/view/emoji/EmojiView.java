/*
 * Emoji picker grid that inserts emoji into an attached EditText. The constructor loads the emoji
 * list from EmojiRes. showEmoji supplies the target field, a width for choosing the column count
 * and a length limit. The adapter and click handling are created the first time the view becomes
 * visible. Clicks append the emoji's description text, drawn as its image, if it fits the limit,
 * and deleteEmoji removes a whole marked emoji before the cursor or else one character.
 */
package cc.vv.lkimcomponent.view.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimcomponent.R;
import cc.vv.lkimcomponent.view.bean.EmojiObj;
import cc.vv.lklibrary.log.LogOperate;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：图标展示界面
 */
public class EmojiView extends RecyclerView
{
    //emoji大小
    int mEmojiWH = LKScreenUtil.dp2px(20);
    /**
     * Shared with the adapter, so it must be filled before the adapter is created.
     */
    private List<EmojiObj> mEmojiObjs = new ArrayList<>();
    private EmojiAdapter mEmojiAdapter;
    private EditText mEditText;
    /**
     * Replaced by the value passed to showEmoji.
     */
    private int mMaxLength = 600;//最大长度

    public EmojiView(Context context)
    {
        this(context,null);
    }

    public EmojiView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs,0);
    }

    public EmojiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.initEmojiData();
    }

    /**
     * 初始化emoji图标
     */
    private void initEmojiData()
    {
        mEmojiObjs.clear();
        try
        {
            // emojires and emojides are read as parallel arrays by index; a description array
            // shorter than the id array throws, and the exception is logged and loading stops.
            int length = EmojiRes.emojires.length;
            for (int i = 0;i<length;i++ )
            {
                int emojiResId = EmojiRes.emojires[i];
                // Entries with id 0 are skipped, so list positions need not match array indexes.
                if(emojiResId != 0)
                {
                    EmojiObj obj = new EmojiObj();
                    obj.emojiResId = emojiResId;
                    obj.emojiResDes = EmojiRes.emojides[i];
                    mEmojiObjs.add(obj);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            LogOperate.eT("IM_NPF","初始化IM,emoji数据",e);
        }
    }

    private void initColumnForEmoji(int vwidth)
    {
        // Layout setup only runs while no adapter exists, so showEmoji must be called before the
        // view first becomes visible for the width to take effect.
        if(mEmojiAdapter == null)
        {
            int columnCount = 6;
            if(vwidth > 0)
            {
                // Example: a width of 1050 px with 35 dp equal to 105 px gives 10 columns.
                columnCount = vwidth/ LKScreenUtil.dp2px(35);
            }
            if(mEmojiObjs.isEmpty())
            {
                this.initEmojiData();
            }
            GridLayoutManager manager = new GridLayoutManager(getContext(),columnCount);
            this.setLayoutManager(manager);
        }
    }

    public void showEmoji(EditText editText, int vwidth, int maxLength)
    {
        mEditText = editText;
        mMaxLength = maxLength;
        initColumnForEmoji(vwidth);
    }
    /**
     * 添加emoji转为文本标记
     * @param obj emoji数据
     * @param maxLength 最大长度
     */
    private void addEmoji(EmojiObj obj, int maxLength)
    {
        // Each click builds a fresh drawable sized to mEmojiWH square.
        Drawable drawable = this.getResources().getDrawable(obj.emojiResId);
        drawable.setBounds(0, 0, mEmojiWH, mEmojiWH);
        SpannableString spn = new SpannableString(obj.emojiResDes);
        // The span covers the whole description, so the field shows the image while its text stays
        // the description string.
        spn.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),0,obj.emojiResDes.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(!TextUtils.isEmpty(spn))
        {
            int length = mEditText.getText().length();
            int needLength = length + spn.length();
            // Example: with limit 600, 590 existing characters and an 8-character description give
            // 598, which is appended; at 595 the total is 603 and nothing is inserted.
            if(needLength <= maxLength)
            {
                mEditText.append(spn);
            }
        }
    }

    /**
     * 删除一个emoji
     */
    public void deleteEmoji()
    {
        if(mEditText != null)
        {
            int selectionStart = mEditText.getSelectionStart();// 获取光标的位置
            String content = mEditText.getText().toString();
            if (selectionStart > 0)
            {
                // Closing-marker detection only runs once the cursor is past index 11; before that
                // a single character is deleted.
                if(selectionStart >11 )
                {
                    int offsetIndex = selectionStart - 4;
                    String tailBeforeCursor = content.substring(offsetIndex,selectionStart);
                    //判断光标前是否为emoji结束标记
                    if("[/e]".equals(tailBeforeCursor))
                    {
                        // Searches back from the start of the closing marker for the nearest
                        // opening marker. Example: in "hi[e]smile[/e]" with the cursor at 14, the
                        // opening marker is at 2 and characters 2 to 14 are deleted.
                        int index = content.lastIndexOf("[e]", offsetIndex);
                        int spanLength = selectionStart - index;
                        mEditText.getText().delete(selectionStart - spanLength, selectionStart);
                        return;
                    }
                }
                //默认删除一个字符
                mEditText.getText().delete(selectionStart - 1, selectionStart);
            }
        }

    }



    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        // The adapter is created once, on the first VISIBLE change, and from then on reuses
        // mEmojiObjs.
        if(visibility == VISIBLE && mEmojiAdapter == null)
        {
            mEmojiAdapter = new EmojiAdapter(R.layout.adapter_emojiview,mEmojiObjs);
            this.setAdapter(mEmojiAdapter);
            mEmojiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {
                    try
                    {
                        EmojiObj obj = mEmojiObjs.get(position);
                        if(!TextUtils.isEmpty(obj.emojiResDes))
                        {
                            // Uses the limit from showEmoji; without a prior showEmoji call
                            // mEditText is null, and the resulting exception is caught and logged
                            // below.
                            addEmoji(obj,mMaxLength);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        LogOperate.eT("IM_NPF","IM,emoji条目点击事件",e);
                    }

                }
            });
        }
        // The superclass call runs on every change, including the first one that creates the
        // adapter.
        super.onVisibilityChanged(changedView, visibility);
    }
}
