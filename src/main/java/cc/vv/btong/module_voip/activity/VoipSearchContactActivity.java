/*
 * Runs a live contact search. Each edit of the keyword box calls
 * VoipRecordPresenter.queryDialSearch for the first 15 matches and gives the keyword to
 * VoipSearchAdapter. returnSesrchResult then puts the returned records into the adapter. Clearing
 * the box empties the list without sending a request. The cancel text finishes the activity, while
 * returnCallRecord, showNoData and showRequestError do nothing here.
 */
package cc.vv.btong.module_voip.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cc.vv.btong.module_voip.R;
import cc.vv.btong.module_voip.adapter.VoipSearchAdapter;
import cc.vv.btong.module_voip.bean.VoipDialSearchObj;
import cc.vv.btong.module_voip.bean.VoipRecordObj;
import cc.vv.btong.module_voip.mvp.contract.VoipRecordContract;
import cc.vv.btong.module_voip.mvp.presenter.VoipRecordPresenter;
import cc.vv.btongbaselibrary.app.mvp.MvpActivity;
import cc.vv.btongbaselibrary.bean.PublicViewHolder;
import cc.vv.btongbaselibrary.ui.view.NoDataView;
import cc.vv.btongbaselibrary.util.BTResourceUtil;

import java.util.ArrayList;

/**
 *    VoipSearchContactActivity搜索页面
 */
public class VoipSearchContactActivity extends MvpActivity<VoipRecordPresenter> implements TextWatcher,VoipRecordContract.View {
    private ViewHolder mHolder;
    private VoipSearchAdapter mSearchAdapter;


    @Override
    protected int initLayoutRes() {
        return R.layout.activity_voip_search_contact;
    }

    @Override
    protected PublicViewHolder initViewHolderObject() {
        mHolder = new ViewHolder();
        return mHolder;
    }

    @Override
    protected void baseOnClick(int viewID) {
        if(BTResourceUtil.whetherResourceIDSame(viewID,R.id.tv_vsca_cancelBtn))
        {
            //返回上一页
            finish();
        }
    }

    @Override
    public VoipRecordPresenter initPresenter() {
        return new VoipRecordPresenter();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mHolder.rv_vsca_contactsList.setLayoutManager(new LinearLayoutManager(this));

    }


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }


    @Override
    protected void initAction(@Nullable Bundle savedInstanceState) {
        super.initAction(savedInstanceState);

        // The adapter must exist before the text listener is attached, because afterTextChanged
        // writes to it on the first edit.
        mSearchAdapter=new VoipSearchAdapter(R.layout.adapter_voip_search_contact_item);
        mHolder.rv_vsca_contactsList.setAdapter(mSearchAdapter);
        mHolder.et_vsca_keyword.addTextChangedListener(this);
    }

  
    @Override
    public void returnCallRecord(VoipRecordObj.DataBean data) {
    }

    @Override
    public void returnSesrchResult(VoipDialSearchObj.DataBean data) {
        // Each response replaces the whole list; a missing contract or records list shows an empty
        // list instead of keeping the earlier results.
        if(data.contract!=null && data.contract.records!=null){
            mSearchAdapter.setNewData(data.contract.records);
        }else {
            mSearchAdapter.setNewData(new ArrayList<>());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //关键字变化时搜索，为空则清空列表
        if(s.length()>0){
            mSearchAdapter.setSearchKeyword(s.toString());
            // Always asks for page 1 with 15 items; no later pages are requested from this screen.
            mPresenter.queryDialSearch(s.toString(),1,15);
        }else {
            // Both the keyword and the rows are cleared, and no request is sent.
            mSearchAdapter.setSearchKeyword("");
            mSearchAdapter.setNewData(new ArrayList<>());
        }
    }

    @Override
    public void showNoData() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private static class ViewHolder extends PublicViewHolder {
        private EditText et_vsca_keyword;
        private NoDataView ndv_vsca_noData;
        private RecyclerView rv_vsca_contactsList;
        TextView tv_vsca_cancelBtn;
    }


    @Override
    public void showRequestError(String msg) {
    }

}
