package cc.vv.btong.module.bt_work.global;

/**
 * 类描述：H5操作的常量
 * 包名： cc.vv.btong.module.bt_work.global
 */
public interface JobH5FinalKey {
    /**
     * 图片选择
     */
    String SELECT_ONLY_CAMERA = "99";//只能照相获取图片
    String SELECT_PICTURE = "100";//只能选择相册图片
    /**
     * 人员选择
     */
    String SELECT_PERSON = "101";//只能选人
    String SELECT_DEPT = "102";//只能选部门
    String SELECT_PERSON_AND_DEPT = "103";//能选人员和部门
    String SELECT_SINGLE_PERSON = "104";//单选人员
    String SELECT_EXIST_PERSON = "105";//人员回显
    String SELECT_ONLY_DEPT = "106";
    String SELECT_HAVA_UPDATAFILE = "98";

    /**
     * Several groups here reuse 0 and 1, so never compare codes across groups.
     */
    int SET_RIGHT_IMAGE_COLLECT_NO = 0;//底部图标  收藏
    int SET_RIGHT_IMAGE_COLLECT_YES = 1;//底部图标  收藏
    int SET_RIGHT_IMAGE_SEARCHIMG = 2;//底部图标  查询按钮
    int SET_RIGHT_IMAGE_DELETE = 3;//底部图标  删除按钮
    int SET_RIGHT_IMAGE_GONE = 10;//底部图标  没有按钮

    int SET_TOBAR_BLUE = 0;
    int SET_TOBAR_WHITE = 1;
    /**
     * 看jsbridge中规定的
     */
    int OPERATION_LANDSCAPE = 0;
    int OPERATION_PORTRAIT_SCREEN = 1;
    /**
     * These match the operation values JobOptionWebService switches on: 0 user info, 1 location.
     */
    int GET_INFO_USER = 0;
    int GET_INFO_LOCATION = 1;
}
