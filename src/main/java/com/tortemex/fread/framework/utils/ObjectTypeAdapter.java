/*
 * Gson adapter that reads any JSON value into plain Java objects: arrays become ArrayList, objects
 * become HashMap, and strings, booleans and null map directly. Numbers are read as double and
 * returned as Long when they have no fractional part, so integers keep integer type. It calls read
 * recursively for nested values, and write emits nothing.
 */
package com.tortemex.fread.framework.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数字解析问题
 *
 */
public class ObjectTypeAdapter extends TypeAdapter<Object> {

    @Override
    public Object read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();

        switch (token) {
            case BEGIN_ARRAY: {
                List<Object> list = new ArrayList<Object>();
                reader.beginArray();

                while (reader.hasNext()) {
                    // Each element is read by a recursive call, so nested arrays and objects are
                    // converted at any depth.
                    list.add(read(reader));
                }

                reader.endArray();
                return list;
            }

            case BEGIN_OBJECT: {
                Map<String, Object> map = new HashMap<String, Object>();
                reader.beginObject();

                while (reader.hasNext()) {
                    // Keys go into a HashMap, which keeps no order; a repeated key keeps the last
                    // value read.
                    map.put(reader.nextName(), read(reader));
                }

                reader.endObject();
                return map;
            }

            case STRING:
                return reader.nextString();

            case NUMBER: {
                double value = reader.nextDouble();
                // Values above Long.MAX_VALUE cannot be held by a long, so they stay as double.
                if (value > Long.MAX_VALUE) {
                    return value;
                }
                long longValue = (long) value;
                // A whole value round-trips through long unchanged: 3.0 is returned as Long 3,
                // while 2.5 casts to 2, fails the check and is returned as Double 2.5.
                if (value == (double) longValue) {
                    return longValue;
                }
                return value;
            }

            case BOOLEAN:
                return reader.nextBoolean();

            case NULL: {
                reader.nextNull();
                return null;
            }

            default:
                // Reached for tokens such as NAME or END_DOCUMENT that cannot start a value.
                throw new IllegalStateException();
        }
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
    }
}
