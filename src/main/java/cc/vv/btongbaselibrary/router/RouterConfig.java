/*
 * Fills the lkrouter registries at start-up by reflecting over the two key holders. Each public
 * String constant is treated as a class name, loaded with Class.forName, and registered under that
 * same string with RouterActivity for Activity keys or RouterV4Fragment for Fragment keys.
 * initRouter must run before RouterTransferCenterUtil can resolve any key.
 */
package cc.vv.btongbaselibrary.router;

import android.text.TextUtils;

import cc.vv.lkrouter.router.RouterActivity;
import cc.vv.lkrouter.router.RouterV4Fragment;

import java.lang.reflect.Field;

@SuppressWarnings({"unused", "WeakerAccess"})
public class RouterConfig {

    private static RouterConfig mInstance;
    private RouterConfig() { }
    public static RouterConfig getInstance() {
        if (mInstance == null) {
            synchronized (RouterConfig.class) {
                if (mInstance == null)
                    mInstance = new RouterConfig();
            }
        }
        return mInstance;
    }

    public void initRouter() {
        //初始化所有路由跳转资源
        initAllRouteIntentResource();

    }

    /**
     * 初始化所有路由跳转资源使用路由的使用反射初始化,需要配合RouterActivityIntentResourceKey或RouterFragmentIntentResourceKey配置
     */
    private void initAllRouteIntentResource() {
        // Type 0 reads RouterActivityIntentResourceKey and type 1 reads
        // RouterFragmentIntentResourceKey; any other number leaves rField null and the method
        // returns at once.
        initTypeRouteIntentResource(0);
        initTypeRouteIntentResource(1);
    }

    private void initTypeRouteIntentResource(int routeType){
        Field[] rField = null;
        if(routeType == 0){
            rField = RouterActivityIntentResourceKey.class.getFields();
        }else if(routeType == 1){
            rField = RouterFragmentIntentResourceKey.class.getFields();
        }
        if (rField==null) return ;
        for (int i = 0; i < rField.length; i++) {
            String mKey = rField[i].getName();
            String value = "";
            try {
                // The fields are static, so the argument passed to get is ignored; appending an
                // empty string turns the value into text.
                value = rField[i].get(mKey)+"";
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
            if (TextUtils.isEmpty(value)) continue;
            // A class name that fails to load is logged and skipped, so one absent module does not
            // stop the rest from being registered.
            Class cls = getCorrespondingClass(value);
            if (cls==null) continue;
            switch (routeType){
                case 0:
                    // The class name doubles as the key later passed to invok or invokV.
                    RouterActivity.getinstance().routerV(value, cls);
                    break;
                case 1:
                    RouterV4Fragment.getInstance().routerV(value, cls);
                    break;
            }
        }
    }

    private Class getCorrespondingClass(String packAndClassPath){
        Class value = null;
        try {
            if (!TextUtils.isEmpty(packAndClassPath)) value = Class.forName(packAndClassPath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

}
