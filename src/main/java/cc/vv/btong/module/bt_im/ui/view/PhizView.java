/*
 * Emoji and custom-sticker panel for the send area. Its two tabs swap between the built-in emoji
 * grid, which has a delete key, and a four-column custom sticker grid. The sticker grid always
 * starts with an "add" cell. It then fills from a per-user JSON cache in shared preferences. A
 * server request afterwards rewrites that cache. initData must run first: it binds the edit text
 * that emojis go into and the callback that receives sticker taps.
 */
package cc.vv.btong.module.bt_im.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cc.vv.btong.R;
import cc.vv.btong.api.BtongApi;
import cc.vv.btong.module.bt_im.bean.CustomPhizObj;
import cc.vv.btong.module.bt_im.bean.response.CustomPhizResponseObj;
import cc.vv.btong.module.bt_im.ui.adapter.ordinary.CustomPhizEditAdapter;
import cc.vv.btongbaselibrary.manager.UserManager;
import cc.vv.btongbaselibrary.vFinal.BTSPKey;
import cc.vv.lkbasecomponent.http.LKHttp;
import cc.vv.lkbasecomponent.http.lib.CallBack;
import cc.vv.lkbasecomponent.util.LKJsonUtil;
import cc.vv.lkbasecomponent.util.LKSPUtil;
import cc.vv.lkbasecomponent.util.LKScreenUtil;
import cc.vv.lkimcomponent.view.edit.IMEditText;
import cc.vv.lkimcomponent.view.emoji.EmojiView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 表情view
 * 功能介绍: 发送面板默认view
 */
public class PhizView extends RelativeLayout {
    /**
     * Width handed to the emoji grid: screen width minus 30dp. For example, a 1080px screen at
     * density 3 gives 1080 - 90 = 990.
     */
    private final int mMaxWidth = LKScreenUtil.getScreenWidth() - LKScreenUtil.dp2px(30.0F);
    private EmojiView ev_idsv_emojiview;
    private IMEditText imEditText;

    private RecyclerView rv_customPhiz;//自定义表情列表
    private RelativeLayout rl_emoji;//表情
    private RelativeLayout rl_customPhiz;//自定义表情
    private RelativeLayout rl_delete;//删除

    private IMDefSendView.OperateInter mOperateInter;
    private CustomPhizEditAdapter mAdapter;
    private List<CustomPhizObj> mDatas = new ArrayList<>();
    /**
     * Id of the placeholder first cell. Tapping it opens the add screen instead of sending a
     * sticker.
     */
    private final String ID_ADD = "add";

    public PhizView(Context context) {
        super(context);
        initView(context);
    }

    public PhizView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PhizView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.layout_phizview, null);
        addView(view);
        ev_idsv_emojiview = (EmojiView) view.findViewById(R.id.ev_idsv_emojiview);
        rv_customPhiz = (RecyclerView) view.findViewById(R.id.rv_customPhiz);
        rl_emoji = (RelativeLayout) view.findViewById(R.id.rl_emoji);
        rl_customPhiz = (RelativeLayout) view.findViewById(R.id.rl_customPhiz);
        rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
        initAction();
    }

    private void initAction() {
        rl_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the emoji tab does nothing until initData has supplied the edit
                // text.
                if (imEditText != null) {
                    rl_emoji.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
                    rl_customPhiz.setBackgroundColor(getResources().getColor(R.color.color_00000000));
                    ev_idsv_emojiview.setVisibility(VISIBLE);
                    rl_delete.setVisibility(VISIBLE);
                    rv_customPhiz.setVisibility(GONE);

                }
            }
        });

        rl_customPhiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_customPhiz.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
                rl_emoji.setBackgroundColor(getResources().getColor(R.color.color_00000000));
                rv_customPhiz.setVisibility(VISIBLE);
                ev_idsv_emojiview.setVisibility(GONE);
                rl_delete.setVisibility(GONE);
                //自定义表情的添加位置
                mDatas.clear();
                // The placeholder goes in before the cached stickers, so it is always at position
                // 0 and real stickers start at index 1.
                mDatas.add(new CustomPhizObj(ID_ADD));
                // The cache key is the list key joined with the current user id, so each account
                // keeps its own sticker list.
                String cache = LKSPUtil.getInstance().getString(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId());
                if (!TextUtils.isEmpty(cache)) {
                    List<CustomPhizObj> phizObjs = LKJsonUtil.parseJsonToList(cache, new TypeToken<List<CustomPhizObj>>() {
                    }.getType());
                    if (phizObjs != null && !phizObjs.isEmpty()) {
                        mDatas.addAll(phizObjs);
                    }
                }
                // A new layout manager and adapter are built on every tab click, both over the
                // shared mDatas list. Setting null first detaches the previous adapter.
                rv_customPhiz.setLayoutManager(new GridLayoutManager(getContext(), 4));
                mAdapter = new CustomPhizEditAdapter(R.layout.adapter_customphizedit, mDatas);
                rv_customPhiz.setAdapter(null);
                rv_customPhiz.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The position indexes mDatas directly because the adapter was built over
                        // that same list.
                        CustomPhizObj phizObj = mDatas.get(position);
                        if (TextUtils.equals(ID_ADD, phizObj.id)) {
                            if (mOperateInter != null) {
                                // Tapping the placeholder asks the host to start an activity with
                                // code 0 and no data. Any other cell goes to operateCustomPhiz.
                                mOperateInter.startActivity(0, null);
                            }
                            return;
                        } else {
                            mOperateInter.operateCustomPhiz(phizObj);
                        }
                    }
                });
                // The cached list is already on screen. The network result only refreshes the
                // cache, and fills the grid when nothing was cached.
                initCustomData();
            }
        });

        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ev_idsv_emojiview != null) {
                    ev_idsv_emojiview.deleteEmoji();
                }
            }
        });
    }

    /**
     * view数据初始化
     *
     * @param imEditText
     * @param maxLength
     */
    public void initData(IMEditText imEditText, int maxLength, IMDefSendView.OperateInter operateInter) {
        this.imEditText = imEditText;
        this.mOperateInter = operateInter;
        // Passes the edit text, the width from mMaxWidth and the caller's length limit to the
        // emoji grid.
        ev_idsv_emojiview.showEmoji(imEditText, mMaxWidth, maxLength);
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility callbacks also arrive for ancestor changes. The panel resets to the emoji tab
        // only when this view itself becomes visible.
        if (this == changedView) {
            if (visibility == VISIBLE) {
                rl_emoji.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
                rl_customPhiz.setBackgroundColor(getResources().getColor(R.color.color_00000000));
                ev_idsv_emojiview.setVisibility(VISIBLE);
                rl_delete.setVisibility(VISIBLE);
                rv_customPhiz.setVisibility(GONE);
            }
        }
    }

    //====================自定义表情===============


    /**
     * 获取自定义表情
     */
    private void initCustomData() {
        // The user id is substituted into the API path template to build the GET URL.
        LKHttp.get(String.format(Locale.CHINESE, BtongApi.CUSTOMPHIZ_GET, UserManager.getUserId()), null, CustomPhizResponseObj.class, new CallBack<CustomPhizResponseObj>() {
            @Override
            public void onSuccess(String url, final CustomPhizResponseObj obj) {
                super.onSuccess(url, obj);
                if (obj != null && obj.data != null) {
                    String json = LKJsonUtil.parseObjTJson(obj.data);
                    // The server list overwrites the cache, so the next opening or
                    // customPhizChange shows it.
                    LKSPUtil.getInstance().put(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId(), json);
                    // Results are appended only while mDatas holds just the placeholder, meaning
                    // the cache was empty. If the cache held 3 stickers, the size is 4 and the
                    // result is only stored.
                    if (mDatas != null && mDatas.size() == 1 && obj.data.size() > 0) {
                        mDatas.addAll(obj.data);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, false);
    }

    /**
     * Rebuilds the grid from the cache alone, with no network call. The adapter is refreshed only
     * if the custom tab has been opened once, because that is where mAdapter is created.
     */
    public void customPhizChange() {
        mDatas.clear();
        mDatas.add(new CustomPhizObj(ID_ADD));
        String cache = LKSPUtil.getInstance().getString(BTSPKey.KEY_CUSTOMLIST + UserManager.getUserId());
        if (!TextUtils.isEmpty(cache)) {
            List<CustomPhizObj> phizObjs = LKJsonUtil.parseJsonToList(cache, new TypeToken<List<CustomPhizObj>>() {
            }.getType());
            if (phizObjs != null && !phizObjs.isEmpty()) {
                mDatas.addAll(phizObjs);
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
