/*
 * Shared string keys for the extras passed to and returned from the file selector screen.
 */
package cc.vv.btongbaselibrary.ui.baseui.base.components.fileSelect.global;

/**
 * intent传递参数key
 */
public class FileSelectActivityIntentKey {
    /**
     * Senders and readers must both use these constants, since several names differ from their
     * string values; for example, IS_UPLOAD is "ISUPLOAD".
     */
    public static final String MAXNUM = "MAXNUM"; // 整数的传值，选择文件的最大数量
    public static final String IS_UPLOAD = "ISUPLOAD"; // 布尔值，文件选择器后是否上传到服务器
    public static final String IS_UPLOAD_TO_NETDISK = "ISUPLOADTONETDISK"; // 文件选择器上传服务器 ，是否上传网盘
    public static final String MINE_ACCOUNT = "MINE_ACCOUNT"; // 我的帐号
    public static final String NETDISK_FOLDERORFILE_ID = "NETDISK_FOLDERORFILE_ID"; // 默认上传本地文件到网盘的文件夹iD
    public static final String NETDISK_UPFILETO = "NETDISK_UPFILETO";

    /**
     * 本地选择文件返回，Key
     */
    public static final String CHOOSE_FILE_LIST = "CHOOSE_FILE_LIST";

    /**
     * 返回本地文件list key,需上传到网盘的文件列表
     */
    public static final String RESULT_UP_LOAD_NETDISK_FILE_LIST = "FILELIST";

    /**
     * 文件选择器执行文件上传后的文件返回信息
     */
    public static final String RESULT_DEF_FILE_INFO = "FILEINFO";


    /**
     * 不进行文件上传，执行文件选择器后Map,返回信息
     */
    public static final String RESULT_FILE_SELECT_NOT_UPLOAD = "FILEINFOMAP";

    /**
     * file-key 选择文件器后，搜索每个文件的唯一key
     */
    public static final String FILEKEY = "FILEKEY";
}
