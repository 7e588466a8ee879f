package cc.vv.btongbaselibrary.vFinal;

import cc.vv.btongbaselibrary.util.BTRequestAndResultCodeUtil;

/**
 * 单独抽离出来，不携带当前Activity的Request
 */
public interface BTResultCode {

    /**
     * SelectContactActivity
     **/
    int SelectContactActivity_RESULT_CODE = BTRequestAndResultCodeUtil.stringConversionInt("SelectContactActivity_RESULT_CODE");

    /**
     * DangDetailActivity
     **/
    int DangDetailActivity_RESULT_CODE = BTRequestAndResultCodeUtil.stringConversionInt("DangDetailActivity_RESULT_CODE");

    /**
     * ShootActivity
     **/
    int ShootActivity_RESULT_CODE = BTRequestAndResultCodeUtil.stringConversionInt("ShootActivity_RESULT_CODE");

    /**
     * ImageSelectorActivity
     **/
    int ImageSelectorActivity_RESULT_CODE = BTRequestAndResultCodeUtil.stringConversionInt("ImageSelectorActivity_RESULT_CODE");

    /**
     * SelectGroupMemberActivity
     **/
    int SelectGroupMemberActivity_RESULT_CODE = BTRequestAndResultCodeUtil.stringConversionInt("SelectGroupMemberActivity_RESULT_CODE");

}
