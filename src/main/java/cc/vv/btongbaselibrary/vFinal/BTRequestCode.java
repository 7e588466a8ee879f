package cc.vv.btongbaselibrary.vFinal;

import cc.vv.btongbaselibrary.util.BTRequestAndResultCodeUtil;

/**
 * 单独抽离出来，不携带当前Activity的Request
 */
public interface BTRequestCode {

    /**
     * SelectContactActivity
     **/
    int SelectContactActivity_REQUEST_CODE = BTRequestAndResultCodeUtil.stringConversionInt("SelectContactActivity_REQUEST_CODE");

    /**
     * DangDetailActivity
     **/
    int DangDetailActivity_REQUEST_CODE = BTRequestAndResultCodeUtil.stringConversionInt("DangDetailActivity_REQUEST_CODE");

    /**
     * ShootActivity
     **/
    int ShootActivity_REQUEST_CODE = BTRequestAndResultCodeUtil.stringConversionInt("ShootActivity_REQUEST_CODE");

    /**
     * ImageSelectorActivity
     **/
    int ImageSelectorActivity_REQUEST_CODE = BTRequestAndResultCodeUtil.stringConversionInt("ImageSelectorActivity_REQUEST_CODE");

    /**
     * SelectGroupMemberActivity
     **/
    int SelectGroupMemberActivity_REQUEST_CODE = BTRequestAndResultCodeUtil.stringConversionInt("SelectGroupMemberActivity_REQUEST_CODE");

}
