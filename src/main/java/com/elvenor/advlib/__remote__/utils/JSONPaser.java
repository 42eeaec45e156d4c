/*
 * Converts between JSON and beans by delegating to JSONBeanFrm, and returns null for null input.
 * The JSONObject overload lets JSONException reach the caller. The String and bean overloads catch
 * it, log it under the "JSONPaser" tag and return null, so the caller sees no exception.
 */
package com.elvenor.advlib.__remote__.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON to bean and back, through {@link JSONBeanFrm}; null where the JSON does not fit. */
public class JSONPaser {

    public static <T> T parseObject(JSONObject json, Class<T> cls) throws JSONException {
        return json == null ? null : JSONBeanFrm.fromJSON(json, cls);
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        try {
            return json == null ? null : JSONBeanFrm.fromJSON(new JSONObject(json), cls);
        } catch (JSONException e) {
            LogMan.e("JSONPaser", "parse " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static String toJSONString(Object bean) {
        try {
            return bean == null ? null : JSONBeanFrm.toJSON(bean).toString();
        } catch (JSONException e) {
            LogMan.e("JSONPaser", "serialise: " + e.getMessage());
            return null;
        }
    }
}
