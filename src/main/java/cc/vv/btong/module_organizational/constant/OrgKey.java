/*
 * Shared string keys and int codes for passing data into and out of the organization screens. The
 * first keys name extras for details, member, department and group lists. Next come the keys that
 * upstream pages use to open the member picker, then the key for the picker's result.
 */
package cc.vv.btong.module_organizational.constant;

public interface OrgKey {


    String KEY_DETAILS_OBJ = "contactsObj";
    String KEY_MEMBER_LIST = "memberList";
    String KEY_DEPT_LIST = "deptList";
    String KEY_SELECT_TYPE = "select_type";
    String KEY_RESULT_TYPE = "resultType";
    String KEY_DEPT_IS_SEL = "deptSelected";
    String KEY_GROUP_LIST = "groupList";

    /**
     * 以下为上游页面跳转到选人页面传递数据的key值
     */
    //公司名称
    String KEY_PARAM_COMPANY_NAME = "companyName";
    //公司ID
    String KEY_PARAM_COMPANY_ID = "companyId";
    //部门名称
    String KEY_PARAM_DEPT_NAME = "deptName";
    //部门ID
    String KEY_PARAM_DEPT_ID = "deptId";
    String KEY_PARAM_MEMBER_ID = "memberId";
    String KEY_PARAM_FOLLOW_STATUS = "followStatus";
    String KEY_PARAM_PASSPORT_ID = "passportId";




    /**
     * 以下为选人页面返回结果需要的key值
     */
    String KEY_GROUP_ID = "groupId";


    /**
     * Yes/no flags kept as strings rather than ints.
     */
    public static final String TAG_YES = "1";
    public static final String TAG_NO = "0";

    /**
     * Int codes 0 to 3 are distinct, so callers can branch on them in a switch.
     */
    public static final int TYPE_CONFRIM = 0;

    public static final int TYPE_BACK = 1;

    public static final int TYPE_SEARCH = 2;
    public static final int TYPE_GROUP = 3;

}
