/*
 * Request body carrying only the current user's id.
 */
package cc.vv.btongbaselibrary.bean.common;

import cc.vv.btongbaselibrary.bean.request.BaseRequestObj;
import cc.vv.btongbaselibrary.manager.UserManager;

public class OnlyUserIdRequestObj extends BaseRequestObj {

    /**
     * Reads the id from UserManager at construction, so an object built before login keeps
     * whatever id was current then.
     */
    public OnlyUserIdRequestObj(){
        userId = UserManager.getUserId();
    }

    /**
     * userId : <String>
     */

    public String userId;
}
