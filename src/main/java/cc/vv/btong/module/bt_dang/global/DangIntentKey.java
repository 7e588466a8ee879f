/*
 * Shared constants: integer file-type codes from 0 (error) to 6, and string keys for intent
 * extras. Each string key's value repeats its constant's name.
 */
package cc.vv.btong.module.bt_dang.global;

public interface DangIntentKey {
    /**
     * Zero is the error code; the document types run from 1 to 6.
     */
    int FILE_TYPE_ERROR = 0;
    int FILE_TYPE_DOC = 1;
    int FILE_TYPE_TXT = 2;
    int FILE_TYPE_EXC = 3;
    int FILE_TYPE_MP3 = 4;
    int FILE_TYPE_PDF = 5;
    int FILE_TYPE_PPT = 6;

    String INTENT_DANG_SELECT_NUM = "INTENT_DANG_SELECT_NUM";
    String INTENT_DANG_MESSAGE = "INTENT_DANG_MESSAGE";
    String INTENT_DANG_MESSAGE_DEL = "INTENT_DANG_MESSAGE_DEL";
    String INTENT_DANG_MESSAGE_SURE_FROM = "INTENT_DANG_MESSAGE_SURE_FROM";
    String INTENT_DANG_MESSAGE_REPLY_NUM = "INTENT_DANG_MESSAGE_REPLY_NUM";

    String REMIND_TYPE = "REMIND_TYPE";
    String IM_MSGTYPE = "IM_MSGTYPE";
    String IM_IMDANG = "IM_IMDANG";

}
