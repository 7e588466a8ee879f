package cc.vv.btongbaselibrary.vFinal;

/**
 * Intent传递有关的Key值
 */
public interface BTIntentKey {

    /**
     * 创建凿的Params
     **/
    String KEY_CREATEDANGPARAMS = "KEY_CREATEDANGPARAMS";

    /**
     * tag
     **/
    String KEY_TAG = "KEY_TAG";

}
