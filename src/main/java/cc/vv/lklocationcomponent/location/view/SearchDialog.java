/*
 * Bottom-sheet place search: showSearchDialog hides the page's search bar, builds the dialog and
 * its result list, then wires the text box, buttons and list. Non-blank typing or the Enter key
 * starts an AMap input-tips query. A reply is applied only if its text still matches the box; it
 * then refills the shared dataList and switches between the result panel and the background.
 * Picking a tip posts it to the LocationSourceActivity handler and dismisses, which brings the
 * search bar back and hides the keyboard. The single shared instance keeps the views of the latest
 * dialog, so showSearchDialog must run before anything else.
 */
package cc.vv.lklocationcomponent.location.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.vv.btongbaselibrary.R;
import cc.vv.lklocationcomponent.location.activity.LocationSourceActivity;
import cc.vv.lklocationcomponent.location.adapter.LocationSearchAdapter;
import cc.vv.lklocationcomponent.location.global.LocationHandlerKey;
import cc.vv.lklocationcomponent.location.utils.LocationSearchDialogUtils;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**位置搜索选择界面
 */

public class SearchDialog {
    /**
     * Created lazily. Each showSearchDialog call with a non-null activity rebinds every view field
     * below to a newly built dialog.
     */
    private static SearchDialog mInstance;
    private LocationSourceActivity mActivity;
    private Dialog dialog;
    private EditText et_dialog_search;
    private ImageView iv_dialog_del;
    private TextView tv_dialog_cancle;
    private LinearLayout ll_search_result;
    private RecyclerView rv_search_result;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place on each accepted
     * reply.
     */
    private ArrayList<Tip> dataList=new ArrayList<>();
    private LocationSearchAdapter searchAdapter;
    private MyInputQueryListener myInputQueryListener;
    private ViewGroup searchView;
    private View view_search_bg;


    /**
     * Creates the shared instance on first use and checks again under the class lock, so two first
     * callers cannot each build one.
     */
    public static SearchDialog getInstance() {

        if (mInstance == null) {
            synchronized (SearchDialog.class) {
                if (mInstance == null) {
                    mInstance = new SearchDialog();
                }
            }
        }

        return mInstance;
    }

    /**
     * activity must be a LocationSourceActivity because it is cast below. A null activity returns
     * after recording searchView but before hiding it or building anything.
     */
    public void showSearchDialog(final Activity activity, ViewGroup searchView){
        this.searchView = searchView;
        if(activity==null){
            return;
        }
        // The page's own search bar stays hidden while the dialog is open. The dismiss listener
        // set in initEdit shows it again.
        searchView.setVisibility(View.GONE);
        // The listener holds no state of its own; it reads this instance's current mActivity,
        // dataList and searchAdapter when a reply arrives.
        myInputQueryListener=new MyInputQueryListener();
        this.mActivity = (LocationSourceActivity) activity;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_location_search, null);
        this.dialog = LocationSearchDialogUtils.getBottomDialog(activity, view);
        et_dialog_search = (EditText) view.findViewById(R.id.et_dialog_search);
        iv_dialog_del = (ImageView) view.findViewById(R.id.iv_dialog_del);
        tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        view_search_bg=view.findViewById(R.id.view_search_bg);

        ll_search_result = (LinearLayout) view.findViewById(R.id.ll_search_result);
        rv_search_result = (RecyclerView) view.findViewById(R.id.rv_search_result);
        LinearLayoutManager layoutManager = new LinearLayoutManager(dialog.getContext(),
                LinearLayoutManager.VERTICAL, false);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        rv_search_result.setLayoutManager(layoutManager);
        rv_search_result.setItemAnimator(animator);
        et_dialog_search.setFocusable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((LocationSourceActivity)activity).hideLoadView();

            }
        });
        // The keyboard request goes out on a 180 ms timer, so it runs after dialog.show() below
        // has been called.
        showKeyBoard();
        // The adapter must exist before initEdit, which sets its item click listener; with a null
        // searchAdapter that call would fail.
        searchAdapter=new LocationSearchAdapter(R.layout.adapter_location_search,dataList);
        rv_search_result.setAdapter(searchAdapter);
        // initEdit and initClick rely on the dialog, the views and the adapter all being assigned
        // above.
        initEdit();
        initClick();
        dialog.show();
    }


    /**
     * 输入框属性设置
     */
    private void initEdit(){
        // The clear icon follows the raw text, while searching uses the trimmed text. Typing only
        // spaces therefore shows the icon but sends no query and hides the loading view.
        et_dialog_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    iv_dialog_del.setVisibility(View.VISIBLE);
                }else{
                    iv_dialog_del.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                String str=s.toString().trim();
                if(!TextUtils.isEmpty(str)){
                    mActivity.showLoadView();
                    setSearch(str);
                }else{
                    mActivity.hideLoadView();
                }

            }
        });

        // Only key events with KEYCODE_ENTER start a search, and they consume the event. IME
        // action buttons, which can deliver a null KeyEvent, return false and fall through to
        // default handling.
        et_dialog_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        mActivity.showLoadView();
                        String str= et_dialog_search.getText().toString().trim();
                        setSearch(str);
                        return true;
                    }
                }
                return false;
            }
        });

        // Runs on every route to dismissal (cancel text, item pick, back key): the page's search
        // bar comes back and the keyboard is closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                searchView.setVisibility(View.VISIBLE);
                hideKeyBoard();
            }
        });

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The chosen Tip is posted to the activity's handler under LocationHandlerKey.SEARCH.
                // Dismissing afterwards runs the dismiss listener above.
                Message msg=new Message();
                msg.what=LocationHandlerKey.SEARCH;
                msg.obj=adapter.getData().get(position);
                // The Tip object itself travels as msg.obj, so the activity's handler must cast it
                // back to Tip for the SEARCH case.
                mActivity.getLocationHandler().sendMessage(msg);
                dialog.dismiss();
                mActivity.hideLoadView();


            }
        });

    }
    


    
    
    /**
     * Wires the clear icon and the cancel text. Both depend on the listeners from initEdit for
     * their side effects.
     */
    private void initClick(){
        iv_dialog_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text fires the watcher, which hides the clear icon; the result panel is
                // then swapped for the background even if a reply was showing.
                et_dialog_search.setText("");
                setResultListShow(false);
                // Clearing the field fires afterTextChanged, which also hides the loading view.
                mActivity.hideLoadView();
            }
        });

        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses. Restoring the search bar and closing the keyboard are
                // left to the dismiss listener.
                dialog.dismiss();
            }
        });

    }

    /**
     * 打开键盘
     */
    private void showKeyBoard(){
        // A one-shot Timer supplies the delay. run() cancels the timer so its thread can end after
        // this single task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                //这里就是延迟显示的代码
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 180);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard(){
        // The search box's window token identifies the dialog window whose soft keyboard is
        // hidden.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_dialog_search.getWindowToken(), 0);

    }

    /**
     * 搜索
     * @param str
     */

    private void setSearch(String str){
        // The second argument is the city. With it empty and setCityLimit(false), tips are not
        // limited to one city.
        InputtipsQuery inputquery = new InputtipsQuery(str, "");
        inputquery.setCityLimit(false);
        Inputtips inputTips = new Inputtips(dialog.getContext(),inputquery);//初始化
        // keyword is captured per request and compared with the box's current trimmed text. A late
        // reply for "caf" is dropped once the box reads "cafe", so an older reply cannot overwrite
        // newer results.
        final String keyword = str;
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int i) {
                if (keyword.equals(et_dialog_search.getText().toString().trim())) {
                    myInputQueryListener.onGetInputtips(list, i);
                }
            }
        });
        // Results arrive in MyInputQueryListener. Each text change with non-blank content starts
        // its own request; only a reply for the current text is passed on.
        inputTips.requestInputtipsAsyn();//提交异步搜索请求，使用回调获取提示
    }

    /**
     * 搜索监听
     */
    private class MyInputQueryListener implements Inputtips.InputtipsListener{

        /**
         * Hides the loading view, then replaces dataList's contents with the reply. An empty reply
         * makes getData().size() zero, so the background is shown instead of results.
         */
        @Override
        public void onGetInputtips(List<Tip> list, int i) {
                mActivity.hideLoadView();
                dataList.clear();
                dataList.addAll(list);
                if(searchAdapter!=null){
                    searchAdapter.setNewData(dataList);
                    setResultListShow(searchAdapter.getData().size()>0);
                }else{
                    setResultListShow(false);
                }
        }
    }

    /**
     * 设置搜索结果展示
     * @param isShowData 集合信息是否为空，true不为空，false为空
     */
    private void setResultListShow(boolean isShowData){
        // true shows the result panel and hides the background view; false does the reverse, so
        // exactly one of the two is visible after each call.
        if(isShowData){
            view_search_bg.setVisibility(View.GONE);
            ll_search_result.setVisibility(View.VISIBLE);
        }else{
            view_search_bg.setVisibility(View.VISIBLE);
            ll_search_result.setVisibility(View.GONE);
        }
    }
}
