/*
 * Holds the contacts module's server endpoints as string constants. Each one is built by appending
 * a path to a single private base address, so pointing the app at another server means changing
 * only that base.
 */
package cc.vv.btong.module_organizational.net;

public class OrgInterface {
    /** 服务器主地址 */
    private static final String SERVICE_URL = "https://203.0.113.10:8000/api/";


    /** 子公司列表接口*/
    public static final String SUB_COMPANY_LIST = SERVICE_URL +"contacts/contacts/company/list";

    public static final String CONTACTS_INFO = SERVICE_URL +"contacts/contacts/member/info";

    public static final String COMPANY_INFO = SERVICE_URL +"contacts/company/info";

    public static final String COMPANY_CONTACTS = SERVICE_URL +"contacts/contacts/company/headquarters";

    /** 获取子部门及其成员*/
    public static final String DEPT_LIST = SERVICE_URL +"contacts/contacts/dept/list";

    /** 成员所在的分组*/
    public static final String MY_GROUP = SERVICE_URL +"contacts/contacts/member/group";

    /** 搜索*/
    public static final String SEARCH = SERVICE_URL +"contacts/contacts/search";

    /** 关注接口*/
    public static final String CONCERN = SERVICE_URL +"org/careFor/user/operation";

}
