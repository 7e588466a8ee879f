/*
 * Builds the header block of a search result list from a list of sender entries and hands taps on
 * it back to the caller. The constructor inflates one fixed layout and keeps its parts. initData
 * then shows or hides each part, adds one inflated row per sender (three at most), and links the
 * rows and the "more" strip to an OperateInter callback. The view can be refilled: each initData
 * call resets its state first.
 */
package cc.vv.btong.module.bt_dang.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_dang.bean.DangSearchDangSenderObj;
import cc.vv.btong.module.bt_im.ui.view.IMAvatar;
import cc.vv.btong.module_globalsearch.util.TextSpanUtil;

import java.util.ArrayList;

public class DangSearchHeadView extends LinearLayout {

    private View tv_senderDes;
    private LinearLayout ll_data;
    private View ll_dataMore,tv_dangMsgDes;

    /**
     * Callback set by initData; both methods receive the same search key that was used to build
     * the rows.
     */
    public interface OperateInter{
        void itemClick(CharSequence searchKey, DangSearchDangSenderObj senderObj);
        void moreClick(CharSequence searchKey, ArrayList<DangSearchDangSenderObj> senderObjs);
    }

    private OperateInter mOperateInter;

    public DangSearchHeadView(Context context) {
        this(context,null);
    }

    public DangSearchHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DangSearchHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with no parent and then added as the only child, so its root uses
        // this LinearLayout's default layout params.
        View view=View.inflate(context, R.layout.view_dangsearchhead,null);
        tv_senderDes=view.findViewById(R.id.tv_senderDes);
        ll_data=(LinearLayout)view.findViewById(R.id.ll_data);
        ll_dataMore=view.findViewById(R.id.ll_dataMore);
        tv_dangMsgDes=view.findViewById(R.id.tv_dangMsgDes);
        addView(view);
    }


    /**
     * Rebuilds the whole header from the given data. searchKey must not be null once the list
     * holds at least one sender, because each row calls toString on it.
     */
    public void initData(CharSequence searchKey, final ArrayList<DangSearchDangSenderObj> senderObjs, boolean dangMsgDes, OperateInter operateInter){
        // Everything is hidden first, so a refill with less data leaves no stale sections on
        // screen.
        tv_senderDes.setVisibility(View.GONE);
        ll_data.setVisibility(View.GONE);
        ll_dataMore.setVisibility(View.GONE);
        tv_dangMsgDes.setVisibility(View.GONE);
        mOperateInter=operateInter;
        tv_dangMsgDes.setVisibility(dangMsgDes?View.VISIBLE:View.GONE);
        // With a null or empty list, only the message caption stays visible (if dangMsgDes asked
        // for it), and no rows are built.
        if(senderObjs==null||senderObjs.isEmpty()){//发表人没有数据
            return;
        }
        tv_senderDes.setVisibility(View.VISIBLE);
        ll_data.setVisibility(View.VISIBLE);
        // At most three rows are shown. With five senders, rows 0 to 2 are built and the "more"
        // strip appears; with three, all three are built and it stays hidden.
        int length=senderObjs.size()>3?3:senderObjs.size();
        // Clears rows left over from an earlier initData call; without this, rows would pile up on
        // each refill.
        ll_data.removeAllViews();
        for (int i = 0; i < length; i++) {
            DangSearchDangSenderObj senderObj=senderObjs.get(i);
            View childView=View.inflate(getContext(),R.layout.adapter_dangonewaysearchsender,null);
            initChildViewData(searchKey,senderObj,childView,i, senderObjs.size());
            initChildViewEvent(searchKey,senderObj,childView);
            ll_data.addView(childView);
        }
        ll_dataMore.setVisibility(senderObjs.size()<=3?View.GONE:View.VISIBLE);
        // This listener reads the operateInter argument it captured, while the row listeners read
        // the field. Both point to the same object after this call.
        ll_dataMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(operateInter!=null){
                    operateInter.moreClick(searchKey,senderObjs);
                }
            }
        });
    }

    /**
     * 初始化子view数据
     * @param position
     * @param dataLength
     */
    private void initChildViewData(CharSequence searchKey, DangSearchDangSenderObj senderObj, View childView, int position, int dataLength) {
        View v_topLine=childView.findViewById(R.id.v_line);
        View v_bottomLine=childView.findViewById(R.id.v_bottomLine);
        IMAvatar ima_avatar=(IMAvatar) childView.findViewById(R.id.ima_avatar);
        TextView tv_rowTop=(TextView) childView.findViewById(R.id.tv_rowTop);
        TextView tv_rowBottom=(TextView)childView.findViewById(R.id.tv_rowBottom);
        // The divider above a row is hidden only for the first row. The bottom divider appears
        // only under the third row, and only when more rows exist, to separate it from the "more"
        // strip (four senders give a bottom line on row index 2).
        v_topLine.setVisibility(position==0?View.GONE:View.VISIBLE);
        v_bottomLine.setVisibility(dataLength>3&&position==2?View.VISIBLE:View.GONE);
        ima_avatar.initAvatar(senderObj.userNick, senderObj.userAvatar);;
        // Shows the nickname with the parts that match the search key coloured by TextSpanUtil.
        TextSpanUtil.setSearchTextColor(senderObj.userNick,searchKey.toString(),tv_rowTop);
        // Builds a count line such as "共12条DANG" from the sender's count.
        tv_rowBottom.setText(TextUtils.concat("共", senderObj.count,"条DANG"));
    }

    private void initChildViewEvent(final CharSequence searchKey, final DangSearchDangSenderObj senderObj, View childView) {
        childView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mOperateInter when the tap happens, so a later initData with another
                // callback also redirects taps on rows built earlier.
                if(mOperateInter!=null){
                    mOperateInter.itemClick(searchKey,senderObj);
                }
            }
        });
    }
}
