package app.cache.limits;

public class ErrorCodeChecks {
    /**
     * 判断错误代码是否为负数且不是-2或-5。
     *
     * @param code 要检查的错误代码
     * @return 如果错误代码为负数且不是-2或-5，则返回true，否则返回false
     */
    public static boolean isNegativeNonFatal(int code) {
        // -2 and -5 are excluded, so only other negative codes count; zero never does.
        return code < 0 && code != -2 && code != -5;
    }

    /**
     * 判断给定的代码是否为正且不是7或8。
     *
     * @param code 需要判断的代码
     * @return 如果代码为正且不是7或8，则返回true；否则返回false
     */
    public static boolean isPositiveCode(int code) {
        // Zero, negatives, 7 and 8 all return false.
        return code > 0 && code != 7 && code != 8;
    }

    /**
     * 判断是否为网络错误码。
     *
     * @param code 错误码
     * @return 是否为网络错误
     */
    public static boolean isNetworkErrorCode(int code) {
        // Covers every timeout code (-1, -3, -4) plus 2 and -2.
        return code == 2 || code == -3 || code == -1 || code == -4 || code == -2;
    }

    /**
     * 判断是否为超时错误码
     *
     * @param code 错误码
     * @return 是否为超时错误码
     */
    public static boolean isTimeoutCode(int code) {
        return code == -3 || code == -1 || code == -4;
    }

    /**
     * 判断传入的错误码是否可取消。
     *
     * @param code 错误码
     * @return 如果错误码可取消，则返回true；否则返回false
     */
    public static boolean isCancelableErrorCode(int code) {
        // -2 and -5 are cancelable but fail isNegativeNonFatal; -1, -4 and -7 pass both checks.
        return code == -1 || code == -2 || code == -7 || code == -4 || code == -5;
    }

    /**
     * 判断是否为限制代码
     *
     * @param code 错误代码
     * @return 是否为限制代码
     */
    public static boolean isRestrictedCode(int code) {
        // Both restricted codes are also cancelable codes.
        return code == -1 || code == -7;
    }
}
