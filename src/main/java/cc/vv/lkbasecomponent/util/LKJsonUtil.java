package cc.vv.lkbasecomponent.util;

import android.text.TextUtils;

import cc.vv.lklibrary.log.LogOperate;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * JSON conversion with Gson (fields are read and written directly, so private fields round-trip).
 * Parsing never throws: empty or malformed input gives null and is logged.
 */
public final class LKJsonUtil {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private LKJsonUtil() {
    }

    /**
     * Object to JSON text; null gives "null".
     */
    public static String parseObjTJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        return parse(json, clazz);
    }

    /**
     * @param type the list type, e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType(); the result is an ArrayList
     */
    public static <T> List<T> parseJsonToList(String json, Type type) {
        return parse(json, type);
    }

    /**
     * @param type the map type, e.g. new TypeToken&lt;HashMap&lt;String, String&gt;&gt;(){}.getType()
     */
    public static <K, V> HashMap<K, V> parseJsonToMap(String json, Type type) {
        return parse(json, type);
    }

    private static <T> T parse(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            LogOperate.e("JSON parse failed: " + json, e);
            return null;
        }
    }
}
