package cc.vv.btong.util;

import cc.vv.btong.R;

/**
 * The picture shown while an image loads, or in place of one that is missing or fails to load.
 */
public class DefaultImageUtil {

    private DefaultImageUtil() {
    }

    /**
     * @return the drawable resource of the default picture
     */
    public static int getDefauleImage() {
        return R.mipmap.icon_default_1_1;
    }
}
