package cc.vv.lkimagecomponent2.initplugin;

/**
 * Holds the settings LKImage was initialised with; mConfig is null before LKImage.init(...)
 * .over().
 */
public class InitPlugin {

    private static volatile InitPlugin mInstance;

    public volatile InitConfig mConfig;

    private InitPlugin() {
    }

    public static InitPlugin getInstance() {
        if (mInstance == null) {
            synchronized (InitPlugin.class) {
                if (mInstance == null) {
                    mInstance = new InitPlugin();
                }
            }
        }
        return mInstance;
    }
}
