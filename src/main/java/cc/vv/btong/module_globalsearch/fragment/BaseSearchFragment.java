/*
 * Base for the search tabs, keeping a requested keyword apart from the last searched one so each
 * keyword is fetched once and only while the tab is visible. searchStr records the keyword and
 * searches at once if the tab is showing. Otherwise onVisible or onFirstVisible runs the search
 * later. A subclass must call searchOver when its search ends; until then the two strings differ
 * and each visibility change searches again. hasExistData lets a subclass take data from the
 * hosting activity through donotSearch instead.
 */
package cc.vv.btong.module_globalsearch.fragment;

import android.text.TextUtils;

import cc.vv.btong.module_globalsearch.activity.AllSearchActivity;
import cc.vv.btong.module_globalsearch.view.LineFlowView;
import cc.vv.btongbaselibrary.app.fragment.BTongNewBaseFragment;
import cc.vv.btongbaselibrary.db.table.SearchHistoryTable;

public abstract class BaseSearchFragment extends BTongNewBaseFragment implements LineFlowView.OnClick {

    /**
     * Starts true, so a fresh tab hides its list until a non-empty keyword arrives.
     */
    protected boolean isHideList;
    /**
     * Handler message codes for subclasses: close loading, refresh list and deliver search
     * history.
     */
    protected final int MSG_CLOSE_LOADING = 100;
    protected final int MSG_REFRESH = 101;
    protected final int MSG_HISTORY = 102;
    /**
     * The latest keyword asked for; mSearchedStr holds the keyword of the last finished search,
     * and equality means nothing new to fetch.
     */
    protected String mWantSearchStr = "";
    protected String mSearchedStr = "";
    private SearchCallBack mCallBack;


    /**
     * 点击了搜索历史的item
     *
     * @param bean
     */
    @Override
    public void onSearchHistoryItemClick(SearchHistoryTable bean) {
        if (mCallBack != null) {
            mCallBack.onSearchHistoryItemClick(bean);
        }
    }


    /**
     * 搜索图标的历史数据回调
     */
    public interface SearchCallBack {
        void onSearchHistoryItemClick(SearchHistoryTable bean);
    }

    /**
     * Package-private and abstract; subclasses start the request here and must end with
     * searchOver.
     */
    abstract void doSearch(String searchStr);

    /**
     * Marks the wanted keyword as done, which stops onVisible from searching it again.
     */
    protected void searchOver() {
        mSearchedStr = mWantSearchStr;
    }

    public BaseSearchFragment() {
        isHideList = true;
    }

    protected abstract void showList();

    protected abstract void hideList();


    /**
     * An empty or null keyword resets both strings and hides the list, but only calls hideList
     * when the tab is showing; onVisible hides it later otherwise.
     */
    public void searchStr(String searchStr) {
        if (TextUtils.isEmpty(searchStr)) {
            mWantSearchStr = "";
            mSearchedStr = "";
            isHideList = true;
            if (getUserVisibleHint()) {
                hideList();
            }
            return;
        } else {
            isHideList = false;
        }
        mWantSearchStr = searchStr;
        // Skips the request when the keyword matches the last finished one, e.g. typing "ab" again
        // after "ab" completed; a hidden tab waits for onVisible.
        if (!mWantSearchStr.equals(mSearchedStr) && getUserVisibleHint()) {
            doSearch(searchStr);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // The list state is reapplied first, so a keyword cleared while hidden is reflected now.
        if (isHideList) {
            hideList();
        } else {
            showList();
        }

        // The try also covers doSearch and the subclass hooks; a host that is not
        // AllSearchActivity raises ClassCastException, which is caught and printed, so no search
        // runs.
        if(!mWantSearchStr.equals(mSearchedStr)){
            try {
                AllSearchActivity activity = (AllSearchActivity) getActivity();
                if(activity != null) {
                    if (hasExistData(activity)) {
                        donotSearch(activity);
                    } else {
                        doSearch(mWantSearchStr);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as onVisible, for the first time the tab appears.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        if (isHideList) {
            hideList();
        } else {
            showList();
        }
        if(!mWantSearchStr.equals(mSearchedStr)){
            try {
                AllSearchActivity activity = (AllSearchActivity) getActivity();
                if(activity != null){
                    if(hasExistData(activity)){
                        donotSearch(activity);
                    }else{
                        doSearch(mWantSearchStr);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    protected abstract void donotSearch(AllSearchActivity activity);

    protected abstract boolean hasExistData(AllSearchActivity activity);

    public void setCallBack(SearchCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }
}
