package com.renvevel.aiproforremote.function;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

/**
 * Each call creates a new Gson with default settings. A string that is empty or not JSON, such
 * as an error page, parses to null.
 */
public class GsonDeal {
    public static <T> T jsonObjectFromString(String jsonStr,Class<T> clazz)
    {
        try {
            return new Gson().fromJson(jsonStr,clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
    public static String jsonStringFromObject(Object object)
    {
        return new Gson().toJson(object);
    }
    public static String jsonStringFroamJsonElement(JsonElement jsonElement)
    {
        return new Gson().toJson(jsonElement);
    }
}
