/*
 * Reads a JSON field as a string and parses it into a long.
 */
package app.json;

import org.json.JSONObject;

/**
 * <p>
 * FileName: JsonUtils
 */
public class JsonUtils {
    /**
     * 以字符串读取字段并解析为long，对象为空或解析失败时返回0
     */
    public static long optLong(JSONObject object, String name) {
        if (object == null) {
            return 0L;
        }

        long result = 0;
        String resultStr = object.optString(name);
        // A null object, a missing field (read as "") or non-numeric text such as "12a" all give
        // 0; "42" gives 42.
        try {
            result = Long.valueOf(resultStr);
        } catch (NumberFormatException nfe) {
            //do nothing;
        }
        return result;
    }
}
