/*
 * Derives an int code from a string and compares pairs of request and result codes.
 */
package cc.vv.btongbaselibrary.util;

import android.text.TextUtils;

/**
 * 该类主要用于生成固定的假的请求码以及结果码
 */

public class BTRequestAndResultCodeUtil {

    /**
     * Sums the char values of the text, e.g. "ab" gives 97 + 98 = 195. Empty or null text gives 0.
     * When the sum reaches 65535 or more, only its first three decimal digits are kept, so 70000
     * becomes 700.
     */
    public static final int stringConversionInt(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return 0;
        }
        char[] chars = txt.toCharArray();
        int number = 0;
        for (int i = 0; i < chars.length; i++) {
            int result = 0;
            try {
                result = chars[i];
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result < 0) {
                result = -result;
            }
            number += result;
        }

        if (number >= Math.pow(2, 16) - 1) {
            try {
                number = Integer.parseInt(String.valueOf(number).substring(0, 3));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return number;
    }

    /***
     * 判断请求码以及结果码参数是否匹配
     * @param reqCode
     *            请求码
     * @param mReqData
     *            返回的请求码
     * @param localRUL
     *            结果码
     * @param mReturnParams
     *            返回的结果码
     */
    public static boolean isRequestAndResultCodeMatching(int reqCode, int mReqData, int localRUL, int mReturnParams) {

        // True only when the request pair and the result pair are both equal.
        if (reqCode == mReqData && localRUL == mReturnParams) {
            return true;
        }
        return false;
    }


}
