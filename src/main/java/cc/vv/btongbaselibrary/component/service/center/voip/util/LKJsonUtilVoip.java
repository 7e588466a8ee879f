package cc.vv.btongbaselibrary.component.service.center.voip.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers for the call member lists (Gson). Malformed text throws Gson's
 * JsonSyntaxException (unchecked), which callers catch.
 */
public class LKJsonUtilVoip {
    private static final Gson GSON = new Gson();

    /**
     * A list as a JSON array; null gives "[]".
     */
    public static String arrayListToJsonString(List<?> list) {
        if (list == null) {
            return "[]";
        }
        return GSON.toJson(list);
    }

    /**
     * A JSON array as a list of {@code clazz}; empty text gives null.
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        ArrayList<T> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }

    /**
     * JSON text as a list of the given generic type, e.g. {@code new TypeToken<List<X>>(){}.getType()}.
     */
    public static <T> List<T> parseJsonToList(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
