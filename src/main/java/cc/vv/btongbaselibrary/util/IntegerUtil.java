package cc.vv.btongbaselibrary.util;

/**
 * Integer checks.
 */
public class IntegerUtil {

    private static volatile IntegerUtil mInstance;

    private IntegerUtil() {
    }

    public static IntegerUtil getInstance() {
        if (mInstance == null) {
            synchronized (IntegerUtil.class) {
                if (mInstance == null) {
                    mInstance = new IntegerUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * True when the text parses as an int (an optional sign, then digits within int range).
     */
    public boolean isInteger(String str) {
        if (str == null) {
            return false;
        }
        try {
            Integer.parseInt(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
