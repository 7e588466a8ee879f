package cc.vv.btongbaselibrary.api;

/**
 * Server addresses shared by all modules; the module Api interfaces extend this one and append
 * their paths to the bases below. The bases are read once, from Java system properties, and each
 * must end with a slash:
 * <ul>
 * <li>btong.api.base: the app API server (default http://127.0.0.1:8089/)</li>
 * <li>btong.web.base: the web page root (default: API base + "web/")</li>
 * <li>btong.file.base: the file upload server (default: the API base)</li>
 * </ul>
 */
public interface BtongBaseApi {

    String API_BASE_APP = System.getProperty("btong.api.base", "http://127.0.0.1:8089/");
    String API_BASE_WEB = System.getProperty("btong.web.base", API_BASE_APP + "web/");
    String API_BASE_FILE_UPLOAD = System.getProperty("btong.file.base", API_BASE_APP);

    //文件上传
    String API_UPLOAD_FILE = API_BASE_FILE_UPLOAD + "file/upload";
    String API_UPLOAD_IMAGE = API_BASE_FILE_UPLOAD + "file/upload-pic";
    String API_UPLOAD_EMOTICON = API_BASE_FILE_UPLOAD + "file/upload-emoticon";

    //版本检查
    String API_VERSION_CHECK = API_BASE_APP + "api/version/find-list-android";

    //收藏
    String ADD_COLLECT = API_BASE_APP + "api/favourite/favourite/save";
    String API_COLLECT_BATCH = API_BASE_APP + "api/favourite/favourite/save-batch";
    String DELETE_COLLECT = API_BASE_APP + "api/favourite/favourite/delete";
    String GET_COLLECT = API_BASE_APP + "api/favourite/favourite/search";

    //我的群
    String GROUP_LIST = API_BASE_APP + "api/contacts/contacts/member/group";

    //通话拒绝
    String CONVERSATION_REJECT = API_BASE_APP + "api/im/conversation/reject";

    /**
     * 访问记录; formatted with passportId, memberId, companyId.
     */
    String ACCESS_RECORD = API_BASE_APP + "api/contacts/access-record/save?passportId=%s&memberId=%s&companyId=%s";
}
