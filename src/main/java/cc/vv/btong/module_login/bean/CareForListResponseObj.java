package cc.vv.btong.module_login.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.List;

/**
 *Describe:关注人列表
 *
 */
public class CareForListResponseObj extends BaseResponseObj<List<String>> {

}
