package cc.vv.lkimagecomponent2;

import android.content.Context;

import cc.vv.lkimagecomponent2.compressplugin.CompressPlugin;
import cc.vv.lkimagecomponent2.convertplugin.ConvertPlugin;
import cc.vv.lkimagecomponent2.downloadplugin.DownLoadPlugin;
import cc.vv.lkimagecomponent2.initplugin.InitConfig;
import cc.vv.lkimagecomponent2.initplugin.InitPlugin;
import cc.vv.lkimagecomponent2.loaderplugin.LoadConfig;

/**
 * Image component: entry to its plugins. Set it up once with init(...)...over(), then load
 * images with load(), save them with downLoad(), shrink files with compress() and read image
 * sizes with convert().
 */
public class LKImage {

    public static InitConfig.ConfigBuilder init(Context context, String tag) {
        return new InitConfig.ConfigBuilder(context, tag);
    }

    /**
     * A new load request; name the source with load/loadFile/..., then into(...) or asBitmap(...).
     */
    public static LoadConfig.ConfigBuilder load() {
        return new LoadConfig.ConfigBuilder();
    }

    public static DownLoadPlugin downLoad() {
        return DownLoadPlugin.getInstance();
    }

    public static CompressPlugin compress() {
        return CompressPlugin.getInstance();
    }

    public static ConvertPlugin convert() {
        return ConvertPlugin.getInstance();
    }

    /**
     * The application context given to init, null before it.
     */
    public static Context getContext() {
        InitConfig config = InitPlugin.getInstance().mConfig;
        return config == null ? null : config.getContext();
    }
}
