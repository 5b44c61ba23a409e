/*
 * Null-tolerant helpers: isEmpty treats null like "", and decode turns "a%20b+c" into "a b c".
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** URL 解码(UTF-8);null 原样返回 */
    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            // A malformed escape such as "%zz" throws IllegalArgumentException, which is not
            // caught.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
