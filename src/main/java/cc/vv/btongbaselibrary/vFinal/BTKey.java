/*
 * Shared constants: a separator string, string and int forms of small numbers, tag strings, and
 * codes for message and attachment types. Some int values coincide. NDA_MSG_TYPE_TEXT and
 * NDA_ATTACH_TYPE_PICTURE are both 1, and NDA_MSG_TYPE_VOICE and NDA_ATTACH_TYPE_FILE are both 2,
 * so a bare value does not tell which group it came from.
 */
package cc.vv.btongbaselibrary.vFinal;

/**
 * 常用封装的Key
 */
public interface BTKey {
    /**
     * 座机地址分隔符
     **/
    String BTKEY_SINGLE_DANG = ">-<";

    /**
     * Decimal text that matches the int constants below by value, for example BTKEY_String_10 is
     * "10" and BTKEY_INT_10 is 10. Compare these strings with equals, since == checks identity.
     */
    String BTKEY_String_0 = "0";
    String BTKEY_String_1 = "1";
    String BTKEY_String_2 = "2";
    String BTKEY_String_3 = "3";
    String BTKEY_String_4 = "4";
    String BTKEY_String_5 = "5";
    String BTKEY_String_6 = "6";
    String BTKEY_String_7 = "7";
    String BTKEY_String_8 = "8";
    String BTKEY_String_9 = "9";
    String BTKEY_String_10 = "10";
    String BTKEY_String_11 = "11";
    String BTKEY_String_100 = "100";
    String BTKEY_String_101 = "101";
    String BTKEY_String_200 = "200";
    String BTKEY_String_201 = "201";
    String BTKEY_String_300 = "300";

    /**
     * The only negative value in this set.
     */
    int BTKEY_INT_MINUS_1 = -1;

    int BTKEY_INT_0 = 0;
    int BTKEY_INT_1 = 1;
    int BTKEY_INT_2 = 2;
    int BTKEY_INT_3 = 3;
    int BTKEY_INT_4 = 4;
    int BTKEY_INT_5 = 5;
    int BTKEY_INT_6 = 6;
    int BTKEY_INT_7 = 7;
    int BTKEY_INT_8 = 8;
    int BTKEY_INT_9 = 9;

    int BTKEY_INT_10 = 10;
    int BTKEY_INT_11 = 11;
    /**
     * 体验和正式
     */
    int BTKEY_INT_12 = 12;
    int BTKEY_INT_13 = 13;


    int BTKEY_INT_100 = 100;
    int BTKEY_INT_101 = 101;

    int BTKEY_INT_200 = 200;
    int BTKEY_INT_201 = 201;


    int BTKEY_INT_300 = 300;
    int BTKEY_INT_500 = 500;

    /**
     * 组织架构塞入部门系统默认定义的一个层级关系最高根组织id
     **/
    String BTKEY_ORGID_TAG = "0000";
    /**
     * 单聊每次发送的时候额度内容的Title
     **/
    String BTKEY_SYSTEMNANA_TAG = "system_botongnana";
    /**
     * 密聊时每次发密聊一条消息放在config属性的值
     */
    String BTKEY_SECURITY_TAG = "0001";

    int BTKEY_INT_1000 = 1000;

    int BTKEY_INT_1001 = 1001;
    /**
     * 文件
     */
    int BTKEY_INT_1005 = 1005;
    /**
     * 代办跳转
     */
    int BTKEY_INT_10004 = 10004;
    /**
     * 修改singleDang和groupDang
     */
    int BTKEY_INT_10203 = 10203;


    /**
     * 消息类型
     **/
    /*文本*/
    int NDA_MSG_TYPE_TEXT = 1;
    /*语音*/
    int NDA_MSG_TYPE_VOICE = 2;

    /**
     * 消息附件类型
     **/
    int NDA_ATTACH_TYPE_NONE = 0;
    /*对应BTKEY_MSG_TYPE_TEXT*/
    int NDA_ATTACH_TYPE_PICTURE = 1;


    /**
     * SCREEN_SWITCH, SECRET_CHAT_SWITCH and FORGET_SAFE_CODE take the consecutive values 2005 to
     * 2007. They stay distinct from each other and from every other int here.
     */
    int SCREEN_SWITCH = 2005;

    int SECRET_CHAT_SWITCH = 2006;

    /**
     * 忘记
     **/
    int FORGET_SAFE_CODE = 2007;

    /**
     * 对应BTKEY_MSG_TYPE_VOICE
     **/
    int NDA_ATTACH_TYPE_FILE = 2;

}
