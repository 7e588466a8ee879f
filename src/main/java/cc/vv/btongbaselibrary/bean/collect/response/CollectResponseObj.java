/*
 * Response to a collect request, with a Boolean payload.
 */
package cc.vv.btongbaselibrary.bean.collect.response;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

public class CollectResponseObj extends BaseResponseObj<Boolean>{

}
