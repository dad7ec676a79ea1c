package com.renvevel.aiproforremote.function;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Each call creates a new Gson with default settings.
 */
public class GsonDeal {
    public static <T> T jsonObjectFromString(String jsonStr,Class<T> clazz)
    {
        return new Gson().fromJson(jsonStr,clazz);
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
