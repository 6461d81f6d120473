/*
 * Converts JSON to and from objects with one shared Gson instance. parseJson2List parses the text
 * as a tree first and converts each array element with the given class, so callers do not need a
 * generic type token for the list.
 */
package com.synerel.vsjj.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Gson 解析工具
 */
public class JsonUtils {

    private static Gson gson = new Gson();

    /**
     * json 为空时返回 null
     */
    public static <T> T parseJson2Obj(String json, Class<T> c) {
        if (Utils.isNull(json)) {
            return null;
        }
        return gson.fromJson(json, c);
    }

    /**
     * 解析json数组，逐个元素转成对象；json 为空时返回 null，不是数组时返回空列表
     */
    public static <T> ArrayList<T> parseJson2List(String json, Class<T> c) {
        if (Utils.isNull(json)) {
            return null;
        }
        ArrayList<T> list = new ArrayList<T>();
        JsonElement root = new JsonParser().parse(json);
        // Any root that is not an array, including JSON null, gives an empty list rather than
        // null.
        if (!root.isJsonArray()) {
            // 服务端返回 null 时按空列表处理
            return list;
        }
        JsonArray array = root.getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, c));
        }
        return list;
    }

    public static String parseObj2Json(Object obj) {
        return gson.toJson(obj);
    }
}
