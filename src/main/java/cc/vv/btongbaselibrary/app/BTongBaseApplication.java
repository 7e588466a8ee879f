package cc.vv.btongbaselibrary.app;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

/**
 * The app's base Application; the Application and main Handler come from LKBaseApplication.
 */
public class BTongBaseApplication extends LKBaseApplication {
}
