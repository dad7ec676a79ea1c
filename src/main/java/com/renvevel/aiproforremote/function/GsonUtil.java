/*
 * Serializes any object to a JSON string with a fresh default Gson.
 */
package com.renvevel.aiproforremote.function;

import com.google.gson.Gson;

public class GsonUtil {
    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
