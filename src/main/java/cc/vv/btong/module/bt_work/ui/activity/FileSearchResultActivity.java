/*
 * Search screen for files: it shows stored search history as tappable labels until a search runs,
 * then switches to a result list. Typing, the Enter key and label taps all call searchFile. Enter
 * and label taps also store the key through FileSearchHistoryDao and reload the labels.
 * setViewShow chooses which of three areas shows: history, result list, or empty message.
 * fileSearchHistory is shared by getSearchHistoryData and the label listener, which indexes into
 * it by the tapped position.
 */
package cc.vv.btong.module.bt_work.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.vv.btong.R;
import cc.vv.btong.module.bt_work.ui.adapter.FileSearchResultAdapter;
import cc.vv.btong.module.bt_work.ui.view.AutoLineView;
import cc.vv.btongbaselibrary.app.activity.BTongBaseActivity;
import cc.vv.btongbaselibrary.db.dao.FileSearchHistoryDao;
import cc.vv.btongbaselibrary.db.table.FileSearchHistoryTable;
import cc.vv.lklibrary.anno.annotation.LayoutInject;
import cc.vv.lklibrary.anno.annotation.MethodInject;
import cc.vv.lklibrary.anno.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@LayoutInject(R.layout.activity_file_search_result)
public class FileSearchResultActivity extends BTongBaseActivity {
    @ViewInject(R.id.rv_search_result)
    private RecyclerView rv_search_result;
    @ViewInject(R.id.rl_search_result)
    private RelativeLayout rl_search_result;
    @ViewInject(R.id.et_fsr_search)
    private EditText et_fsr_search;
    @ViewInject(R.id.iv_fsr_del)
    private ImageView iv_fsr_del;
    @ViewInject(R.id.tv_fsr_search_result_empty)
    private TextView tv_fsr_search_result_empty;
    @ViewInject(R.id.ll_search_histroy)
    private LinearLayout ll_search_histroy;
    @ViewInject(R.id.alv_fsr_line_view)
    private AutoLineView alv_fsr_line_view;
    /**列表数据适配器*/
    private FileSearchResultAdapter mAdapter;
    /**
     * Replaced on every getSearchHistoryData call; the same list is handed to the label view, so
     * label positions match its indices.
     */
    private ArrayList<FileSearchHistoryTable> fileSearchHistory;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //设置输入框为可以焦点
        et_fsr_search.setFocusable(true);
        // The keyboard opens after a 300 ms delay; see showKeyBoard.
        showKeyBoard();
        // Starts in history mode, which also loads the stored history.
        setViewShow(true,false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        DefaultItemAnimator mDefaultItemAnimator = new DefaultItemAnimator();
        this.rv_search_result.setLayoutManager(mLayoutManager);
        this.rv_search_result.setItemAnimator(mDefaultItemAnimator);
        // Starts with no data; searchFile supplies the rows.
        mAdapter = new FileSearchResultAdapter(R.layout.adapter_file_search_result, null);
        this.rv_search_result.setAdapter(mAdapter);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        getSearchHistoryData();
    }

    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);
        //是否显示删除输入框内容的按钮
        et_fsr_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果输入框中有字,显示删除按钮
                iv_fsr_del.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据输入框内容进行搜索相关内容
                String trim = s.toString().trim();
                // Typing searches on every change but stores nothing in history. Blank text skips
                // the search and leaves the current view as it is.
                if(!TextUtils.isEmpty(trim)){
                    searchFile(trim);
                }
            }
        });
        //搜索框回车事件
        et_fsr_search
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {

                        // Only key events carrying ENTER are handled; when the editor action comes
                        // with a null event, false lets the default handling run.
                        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {// 修改回车键功能
                            hideKeyBoard();
                            String search = et_fsr_search.getText().toString().trim();
                            if (TextUtils.isEmpty(search)) {
                                return true;
                            }
                            upDataFileSearchTable(search);
                            searchFile(search);
                            return true;
                        }
                        return false;
                    }
                });
        //搜索历史记录的点击监听
        alv_fsr_line_view.setLableClickListener(new AutoLineView.LableClickListener() {
            @Override
            public void lableLick(int position) {
                hideKeyBoard();
                // The position indexes fileSearchHistory, which was passed to setLableData in the
                // same reload, so the two stay aligned.
                String itemData = fileSearchHistory.get(position).searchKey;
                upDataFileSearchTable(itemData);
                et_fsr_search.setText(itemData);
                et_fsr_search.setSelection(itemData.length());
                searchFile(itemData);
            }
        });
    }

    @MethodInject({R.id.tv_fsr_cancle, R.id.iv_fsr_del, R.id.iv_fsr_del_search_histroy})
    private void onClick(View view) {
        switch (view.getId()) {
            //取消操作
            case R.id.tv_fsr_cancle:
                hideKeyBoard();
                finish();
                break;
            //删除输入框的文字
            case R.id.iv_fsr_del:
                // Clearing fires the text watcher, but its trimmed text is empty, so no search
                // runs.
                et_fsr_search.setText("");
                //因为搜索文字为空,这里把刚刚搜索出来的结果加载没了,默认进来的状态是显示搜索历史
                setViewShow(true,false);
                break;
            //删除所有的历史记录
            case R.id.iv_fsr_del_search_histroy:
                // After deleteAll the reload finds an empty list and hides the history block.
                FileSearchHistoryDao.getInstance().deleteAll();
                getSearchHistoryData();
                break;
        }
    }

    @Override
    protected void onRequestSuccess(String methodName, Object result) {
        super.onRequestSuccess(methodName, result);
    }

    @Override
    protected void onRequestFailure(String methodName, boolean isRun, String errorInfo) {
        super.onRequestFailure(methodName, isRun, errorInfo);
    }
    //获取搜索历史记录
    private void getSearchHistoryData() {
        // A null or empty result hides the whole history block instead of showing an empty label
        // row.
        fileSearchHistory = FileSearchHistoryDao.getInstance().queryAllSearchHistory();
        if(fileSearchHistory==null||fileSearchHistory.isEmpty()){
            ll_search_histroy.setVisibility(View.GONE);
        }else{
            ll_search_histroy.setVisibility(View.VISIBLE);
            alv_fsr_line_view.setLableData(fileSearchHistory);
        }
    }
    //更新搜索表
    private void upDataFileSearchTable(String searchKey){
        //更新本地的搜索数据库
        FileSearchHistoryDao.getInstance().insertSearchHistory(searchKey);
        // Reloading shows the new key among the labels right away.
        getSearchHistoryData();
    }
    //搜索输入的文件
    private void searchFile(String searchKey){

        // searchKey is not read: the adapter always gets the same three fixed names, and the view
        // always switches to the result list, never to the empty message.
        ArrayList<String> strings = new ArrayList<>();
        strings.add("2018245343FSF.JPG");
        strings.add("1543220183FSF.JPG");
        strings.add("85642018FSF.JPG");
        mAdapter.setNewData(strings);
        //更新页面显示搜索结果
        setViewShow(false,true);
    }
    //设置哪个视图显示(搜索成功就成功,搜索结果为空就为空,搜索历史就全部为默认的搜索历史记录)
    private void setViewShow(boolean showSearchHistroy,boolean showResult){
        // History mode reloads the history, which sets that block's own visibility, and hides both
        // result views. Otherwise the history is hidden and showResult picks the list or the empty
        // message.
        if(showSearchHistroy){
            getSearchHistoryData();
            tv_fsr_search_result_empty.setVisibility(View.GONE);
            rl_search_result.setVisibility(View.GONE);
        }else{
            ll_search_histroy.setVisibility(View.GONE);
            if(showResult){
                rl_search_result.setVisibility(View.VISIBLE);
                tv_fsr_search_result_empty.setVisibility(View.GONE);
            }else{
                rl_search_result.setVisibility(View.GONE);
                tv_fsr_search_result_empty.setVisibility(View.VISIBLE);
            }
        }
    }
    //显示键盘
    private void showKeyBoard() {
        // The task runs on the Timer's own thread after 300 ms. It cancels the timer so that
        // thread ends after this single run, and toggleSoftInput flips the keyboard's current
        // shown or hidden state.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 300);
    }
    //隐藏键盘
    private void hideKeyBoard() {
        // Hides the keyboard by the search field's window token, whichever view holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_fsr_search.getWindowToken(), 0);
    }
}
