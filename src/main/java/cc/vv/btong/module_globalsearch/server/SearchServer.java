/*
 * Turns a SearchNetBean into flat SearchItemBean lists for the search result screens.
 * convertAllSearchData builds the summary list: group items first, then contact items. Each of
 * these two lists is first handed in full to AllSearchActivity.saveSearchedData, under index 0 or
 * 1, and then cut down through ListUtil.subList with the bounds 0 and 3. convertMoreSearchData
 * joins the email, net-disk, dang and micro-app conversions, each called with limit set to true.
 * The dang and app converters use that flag to choose between all records and the first three; the
 * group and contact converters take no flag. Contact conversion also writes each contact to the
 * local account table.
 */
package cc.vv.btong.module_globalsearch.server;

import cc.vv.btong.module_globalsearch.activity.AllSearchActivity;
import cc.vv.btong.module_globalsearch.bean.SearchItemBean;
import cc.vv.btong.module_globalsearch.bean.SearchNetBean;
import cc.vv.btong.module_globalsearch.util.ListUtil;
import cc.vv.btongbaselibrary.db.dao.AccountDao;
import cc.vv.btongbaselibrary.db.table.AccountTable;

import java.util.ArrayList;
import java.util.List;

public class SearchServer {

    /**
     * Returns an empty list when netBean is null. All four lists are built before any is added, so
     * an exception in any converter leaves the result empty. Otherwise items appear in email,
     * net-disk, dang, app order.
     */
    public static ArrayList<SearchItemBean> convertMoreSearchData(SearchNetBean netBean, String keyword) {
        if (netBean == null) {
            return new ArrayList<>();
        }
        ArrayList<SearchItemBean> dataList = new ArrayList<>();
        try {
            ArrayList<SearchItemBean> emailList = convertToEmail(netBean, keyword, true);
            ArrayList<SearchItemBean> netDisk = convertToNetDisk(netBean, keyword, true);
            ArrayList<SearchItemBean> dang = convertToDang(netBean, keyword, true);
            ArrayList<SearchItemBean> app = convertToApp(netBean, keyword, true);
            dataList.addAll(emailList);
            dataList.addAll(netDisk);
            dataList.addAll(dang);
            dataList.addAll(app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * netBean must not be null, as it is read without a check. Every item receives
     * dangListBean.total, the count reported by the SearchNetBean, rather than the size of the
     * returned list.
     */
    public static ArrayList<SearchItemBean> convertToDang(SearchNetBean netBean, String keyword, boolean limit) {
        ArrayList<SearchItemBean> dealDataList = new ArrayList<>();
        SearchNetBean.DangListBean dangListBean = netBean.dang;
        if (dangListBean != null && dangListBean.records != null) {
            List<SearchNetBean.DangListBean.RecordsBeanX> dangListBeans = dangListBean.records;
            if (!limit) {
                if (dangListBeans != null) {
                    for (SearchNetBean.DangListBean.RecordsBeanX bean : dangListBeans) {
                        if (bean != null) {
                            SearchItemBean searchItemBean = new SearchItemBean(bean, keyword, dangListBean.total);
                            dealDataList.add(searchItemBean);
                        }
                    }
                }
            } else {
                // With limit set, only indexes 0 to 2 are examined and null records are skipped,
                // so fewer than three items can result. For example, records [a, null, b, c] give
                // [a, b], since index 3 is never reached.
                for (int i = 0; i < 3; i++) {
                    if (dangListBeans.size() > i) {
                        SearchNetBean.DangListBean.RecordsBeanX bean = dangListBeans.get(i);
                        if (bean != null) {
                            SearchItemBean searchItemBean = new SearchItemBean(bean, keyword, dangListBean.total);
                            dealDataList.add(searchItemBean);
                        }
                    }
                }
            }
        }
        return dealDataList;
    }

    /**
     * Mirrors convertToDang for the microApp section: all records without limit, at most the first
     * three with it. Each item carries microAppBean.total.
     */
    public static ArrayList<SearchItemBean> convertToApp(SearchNetBean netBean, String keyword, boolean limit) {
        ArrayList<SearchItemBean> dealDataList = new ArrayList<>();
        SearchNetBean.MicroAppBean microAppBean = netBean.microApp;
        if (microAppBean != null && microAppBean.records != null) {
            List<SearchNetBean.MicroAppBean.RecordsBean> microAppBeans = microAppBean.records;
            if (!limit) {
                if (microAppBeans != null) {
                    for (SearchNetBean.MicroAppBean.RecordsBean bean : microAppBeans) {
                        if (bean != null) {
                            SearchItemBean searchItemBean = new SearchItemBean(bean, keyword, microAppBean.total);
                            dealDataList.add(searchItemBean);
                        }
                    }
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    if (microAppBeans.size() > i) {
                        SearchNetBean.MicroAppBean.RecordsBean bean = microAppBeans.get(i);
                        if (bean != null) {
                            SearchItemBean searchItemBean = new SearchItemBean(bean, keyword, microAppBean.total);
                            dealDataList.add(searchItemBean);
                        }
                    }
                }
            }
        }
        return dealDataList;
    }

    public static ArrayList<SearchItemBean> convertToNetDisk(SearchNetBean netBean, String keyword, boolean limit) {
        ArrayList<SearchItemBean> dealDataList = new ArrayList<>();
        return dealDataList;
    }

    public static ArrayList<SearchItemBean> convertToEmail(SearchNetBean netBean, String keyword, boolean limit) {
        ArrayList<SearchItemBean> dealDataList = new ArrayList<>();
        return dealDataList;
    }

    /**
     * Converts every non-null contact record, with no limit flag, and requires a non-null netBean.
     * Each item is also written through AccountDao.createOrUpdate with its id, name, avatar,
     * member id and position, so existing local rows with the same id may be refreshed.
     */
    public static ArrayList<SearchItemBean> convertToContract(SearchNetBean netBean, String keyword) {
        ArrayList<SearchItemBean> dealDataList = new ArrayList<>();
        if (netBean.contract != null && netBean.contract.records != null) {
            for (SearchNetBean.ContractBean.RecordsBeanX bean : netBean.contract.records) {
                if (bean != null) {
                    SearchItemBean searchItemBean = new SearchItemBean(bean, keyword, netBean.contract.total);
                    dealDataList.add(searchItemBean);
                    AccountTable accountTable = new AccountTable(searchItemBean.id,
                            searchItemBean.contactName, searchItemBean.avatar, searchItemBean.contactMemberId, searchItemBean.contactPosition);
                    AccountDao.getInstance().createOrUpdate(accountTable);
                }
            }
        }
        return dealDataList;
    }

    /**
     * Converts every non-null group record with the group section's total. Unlike contacts, groups
     * are not written to a local table here.
     */
    public static ArrayList<SearchItemBean> convertToGroup(SearchNetBean netBean, String keyword) {
        ArrayList<SearchItemBean> dealDataList = new ArrayList<>();
        if (netBean.group != null && netBean.group.records != null) {
            for (SearchNetBean.GroupBean.RecordsBean bean : netBean.group.records) {
                if (bean != null) {
                    SearchItemBean searchItemBean = new SearchItemBean(bean, keyword, netBean.group.total);
                    dealDataList.add(searchItemBean);
                }
            }
        }
        return dealDataList;
    }

    /**
     * Returns an empty list, without calling saveSearchedData, when netBean or activity is null.
     */
    public static ArrayList<SearchItemBean> convertAllSearchData(SearchNetBean netBean, String keyword, AllSearchActivity activity) {
        if (netBean == null || activity == null) {
            return new ArrayList<>();
        }
        ArrayList<SearchItemBean> dataList = new ArrayList<>();

        ArrayList<SearchItemBean> groupList = convertToGroup(netBean, keyword);
        // The full group list is saved before it is trimmed, so the activity holds every group
        // while dataList gets only the leading items.
        activity.saveSearchedData(0, groupList);
        ArrayList<SearchItemBean> limitGroup = ListUtil.subList(0, 3, groupList);
        dataList.addAll(limitGroup);

        // Contacts are saved under index 1 and added after the groups, so the summary lists groups
        // first.
        ArrayList<SearchItemBean> contractList = convertToContract(netBean, keyword);
        activity.saveSearchedData(1, contractList);
        ArrayList<SearchItemBean> limitContract = ListUtil.subList(0, 3, contractList);
        dataList.addAll(limitContract);

        return dataList;
    }
}
