/*
 * Base class for parsers that turn raw data of type D into a result of type R, as the track and
 * user parsers do. Its helpers convert strings into booleans, ints, doubles, dates and lists. On
 * missing or malformed input they return a neutral value (false, 0, an empty list or null) instead
 * of throwing. Static helpers also flatten a TrackVO into a string map by reflection and pull one
 * value out of a query string.
 */
package com.alrarix.models.parsers;

import android.text.TextUtils;

import com.alrarix.models.TrackVO;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public abstract class ParserGeneral<D, R> {

    public static final String TAG = "ParserGeneral";

    //    General abstract method
    public abstract R parse(D data);

    /**
     * Only fields declared on the runtime class are read, not inherited ones, and only when the
     * declared type is exactly Long, String, Boolean or ArrayList. Primitive fields and fields
     * declared as List are skipped. A null Long or Boolean becomes the text "null", and ArrayList
     * values are stored as JSON.
     */
    public static HashMap<String, String> decode(TrackVO trackVO) {
        HashMap<String, String> decoded = new HashMap<>();
        Field[] fields;
        try {
            fields = trackVO.getClass().getDeclaredFields();
            for (Field field : fields) {
                // setAccessible allows private fields to be read. The catch sits outside the loop,
                // so an IllegalAccessException stops the loop and returns only the fields
                // collected so far.
                field.setAccessible(true);
                if (field.getType().equals(Long.class)) {
                    decoded.put(field.getName(), String.valueOf(field.get(trackVO)));
                } else if (field.getType().equals(String.class)) {
                    decoded.put(field.getName(), (String) field.get(trackVO));
                } else if (field.getType().equals(Boolean.class)) {
                    decoded.put(field.getName(), String.valueOf(field.get(trackVO)));
                } else if (field.getType().equals(ArrayList.class)) {
                    ArrayList<String> list = ((ArrayList<String>) field.get(trackVO));
                    Gson gson = new Gson();
                    String json = GsonInstrumentation.toJson(gson, list, ArrayList.class);
                    decoded.put(field.getName(), json);
                }
            }
        } catch (IllegalAccessException e) {
        }
        return decoded;
    }

    /**
     * Splits the query on & and then on =, keeping only the second segment, so a=b=c yields b.
     * Pairs without a value are dropped, and a repeated key keeps its last value. For example,
     * query x=1&y=&z=3 with param y returns "", as does a missing param or a null query. Values
     * are not URL-decoded.
     */
    public static String getFromQueryString(String query, String param) {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            String[] nameValue = query.split("&");
            for (String getParam : nameValue) {
                String key = getParam.split("=")[0];
                String[] values = getParam.split("=");
                if (values.length > 1) {
                    map.put(key, values[1]);
                }
            }
        }
        return map.containsKey(param) ? map.get(param) : "";

    }

    public boolean getBoolean(String param) {
        // For example, True and 1 give true, while yes, 0, an empty string or null give false.
        return (param != null && !TextUtils.isEmpty(param)) && (param.equalsIgnoreCase("true") || param.equalsIgnoreCase("1"));
    }

    /**
     * For example, 42 gives 42, while 4.2, 12a or a value beyond the int range is caught, logged
     * and gives 0.
     */
    public int getInt(String param) {
        int value = 0;
        if (!TextUtils.isEmpty(param)) {
            try {
                value = Integer.valueOf(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public double getDouble(String param) {
        double value = 0.0;
        if (!TextUtils.isEmpty(param)) {
            try {
                // Decimal commas become dots, so 3,50 parses as 3.5. A value like 1,234.5 becomes
                // 1.234.5, fails to parse, and gives 0.0.
                param = param.replace(",", ".");
                value = Double.valueOf(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }


    /**
     * Strips quotes and brackets, then splits on commas without trimming, so ["a", "b"] gives a
     * and b with a leading space. Null or empty input returns an immutable empty list; other
     * results are mutable ArrayLists.
     */
    public List<String> getListString(String value) {
        if (value != null && !TextUtils.isEmpty(value)) {
            String mData = value.replace("\"", "").replace("[", "").replace("]", "");
            ArrayList<String> parts = new ArrayList<>(Arrays.asList(mData.split(",")));
            return parts;
        } else if (value != null && !value.isEmpty()) {
            ArrayList<String> list = new ArrayList<>();
            list.add(value);
            return list;
        } else {
            return Collections.emptyList();
        }
    }


    /**
     * Serialises the list to JSON through the instrumented Gson call, so a list of a and b becomes
     * ["a","b"]. The string-to-list helper above turns that back into a and b.
     */
    public String getListString(List<String> values) {
        Gson gson = new Gson();
        String json = GsonInstrumentation.toJson(gson, values);
        return json;
    }

    /**
     * Each piece from getListString is parsed on its own. Empty pieces are skipped, and
     * unparseable ones are logged and skipped, so [1, 2] gives only 1 because the second piece
     * keeps its leading space.
     */
    public List<Integer> getListIntegers(String value) {
        if (value != null && !TextUtils.isEmpty(value)) {
            List<Integer> integerList = new ArrayList<>();
            List<String> result = getListString(value);
            for (int i = 0; i < result.size(); i++) {
                try {
                    if (!result.get(i).isEmpty()) {
                        integerList.add(Integer.valueOf(result.get(i)));
                    }
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();
                }
            }
            return integerList;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Expects yyyy-MM-dd HH:mm:ss in the device's default time zone. An empty or unparseable
     * string gives null, so callers must handle null. A new formatter is created on each call, so
     * no SimpleDateFormat instance, which is not thread-safe, is shared.
     */
    public Date getDate(String param) {
        Date date = null;
        if (!TextUtils.isEmpty(param)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = dateFormat.parse(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }
}
