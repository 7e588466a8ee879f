package cc.vv.btong.module.bt_work.bean.response;

import cc.vv.btong.module.bt_work.bean.BloggerObj;
import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.ArrayList;

/**
 * 类描述：他的博客返回的bean
 * 包名： cc.vv.btong.module.bt_work.bean.response
 */
public class BloggerResponse extends BaseResponseObj<ArrayList<BloggerObj>> {
}
