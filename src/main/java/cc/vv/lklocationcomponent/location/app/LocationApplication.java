/*
 * The component's application class, which adds nothing to the base application class it extends.
 */
package cc.vv.lklocationcomponent.location.app;

import cc.vv.lkbasecomponent.base.app.LKBaseApplication;

public class LocationApplication extends LKBaseApplication {

}
