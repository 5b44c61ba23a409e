/*
 * Gson-based helpers that read fields out of JSON object strings, strip a leading byte order mark
 * or one pair of surrounding quotes, and convert between objects and JSON. The field readers go
 * through parseJsonObject and unquote. Serialization uses createGson, so whole-number Double
 * values are written without a fraction.
 */
package com.tortemex.fread.framework.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class JsonHelper {
    public static String success = "success";
    public static String result = "result";
    public static String failed = "failed";
    public static String reason = "reason";
    public static String retCode = "retCode";

    public static String stripBom(String code){
        // Only a string that starts with the U+FEFF byte order mark is changed: everything before
        // its first '{' is dropped. Without a '{', the string comes back untouched, byte order
        // mark included.
        if(!"".equals(code) && code != null){
            if(code.startsWith("\ufeff")){
                int index = code.indexOf("{");
                if(index != -1){
                    code = code.substring(index).toString();
                }
            }
        }
        return code;
    }

    // Doubles without a fractional part are written as longs
    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
            @Override
            public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                // Example: 3.0 is written as 3 and 2.5 as 2.5. The adapter is registered for the
                // boxed Double type.
                if (src == src.longValue()) {
                    return new JsonPrimitive(src.longValue());
                } else {
                    return new JsonPrimitive(src);
                }
            }
        });

        return gsonBuilder.create();
    }

    public static String parseResult(String r) {
        // Null, empty, or shorter than five characters returns the failed constant. Otherwise the
        // result field is read, so {"result":"ok"} yields ok and a missing field yields "".
        if (r == null || "".equals(r) || r.length() < 5)
            return failed;
        return getFieldFromJson(unquote(r), result);
    }

    //获取json中的字段,不存在返回 ""
    public static String getJsonString(JsonObject jsonObj,String name){
        String resultStr = "";

        try {
            // A missing field makes get return null, and the NullPointerException from toString
            // becomes ""; a null jsonObj takes the same path.
            resultStr = jsonObj.get(name).toString();
        } catch (NullPointerException e) {
            return "";
        }

        return unquote(resultStr);
    }

    public static String getFieldFromJson(String r, String field) {
        JsonObject jsonObj = parseJsonObject(r);
        // String values come back without their quotes, while numbers and nested objects come back
        // as their JSON text.
        return unquote(jsonObj.get(field) != null ?
                jsonObj.get(field).toString() : "");
    }

    public static String getDataField(String r) {
        String data = unquote(r);
        return getFieldJson(data, "data");
    }

    public static String getFieldJson(String r, String field) {
        Gson gson = new Gson();
        // Gson writes a missing field as the text null.
        return gson.toJson(parseJsonObject(r).get(field));
    }

    public static JsonObject parseJsonObject(String r) {
        JsonParser parser = new JsonParser();
        // Malformed text throws from parse, and valid JSON that is not an object throws from
        // getAsJsonObject.
        JsonElement element = parser.parse(r);
        return element.getAsJsonObject();
    }

    private static String unquote(String r) {
        // Removes one pair of surrounding double quotes only; escape sequences inside are left as
        // they are.
        if (r.startsWith("\"") && r.endsWith("\"")) {
            return r.substring(1, r.length() - 1);
        }
        return r;
    }

    public static <T> String toJson(T object) {
         return createGson().toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clz) {
        T model = new Gson().fromJson(json, clz);
        return model;
    }

    public static <T> T fromJsonWithOption(final String json, final Class<T> clz, final int option) {
        GsonBuilder builder = new GsonBuilder();
        // option is a java.lang.reflect.Modifier bitmask that replaces Gson's default exclusion of
        // static and transient fields. For example, Modifier.STATIC alone lets transient fields be
        // read.
        Gson gson = builder.excludeFieldsWithModifiers(option).create();
        T model = gson.fromJson(json, clz);
        return model;
    }

    public static <T> List<T> parseList(String json, Type type) {
        Gson gson = new Gson();
        // The element type is wrapped as List<type>, so passing Book.class parses a JSON array
        // into a List of Book.
        type = TypeToken.getParameterized(List.class, type).getType();
        List<T> list = gson.fromJson(json,type);
        return list;
    }
}
