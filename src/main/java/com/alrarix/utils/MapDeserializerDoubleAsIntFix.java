/*
 * Converts Gson's JSON tree by hand, one recursive call per element. Arrays become lists, objects
 * become ordered maps, and primitives become Boolean, String or a number. deserialize only casts
 * the top result.
 */
package com.alrarix.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON object into a Map<String, Object> keeping whole numbers whole: 1500 comes back as
 * the Integer 1500 (or a Long when it does not fit an int) instead of the Double 1500.0. Nested
 * objects and arrays are read the same way.
 */
public class MapDeserializerDoubleAsIntFix implements JsonDeserializer<Map<String, Object>> {

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // JSON null gives null. A top-level array builds a List, and the cast to Map then throws
        // ClassCastException.
        return (Map<String, Object>) read(json);
    }

    private Object read(JsonElement element) {
        // A null member is kept in its map as a key with a null value.
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                list.add(read(item));
            }
            return list;
        }
        if (element.isJsonObject()) {
            // LinkedHashMap keeps the keys in the order the JSON object lists them.
            Map<String, Object> map = new LinkedHashMap<>();
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                map.put(entry.getKey(), read(entry.getValue()));
            }
            return map;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        double number = primitive.getAsDouble();
        // For 1500, ceil gives 1500, so it is whole; for 2.5, ceil gives 3, so it stays a Double.
        // Infinity and NaN also stay Doubles.
        if (Math.ceil(number) == number && !Double.isInfinite(number)) {
            // The value is read from the parsed number, not converted from the double.
            long whole = primitive.getAsNumber().longValue();
            // 3000000000 is above Integer.MAX_VALUE, so it comes back as a Long.
            if (whole >= Integer.MIN_VALUE && whole <= Integer.MAX_VALUE) {
                return (int) whole;
            }
            return whole;
        }
        return number;
    }
}
