/*
 * fromJSON creates the bean with its no-argument constructor, sets each public annotated instance
 * field from its key through convert, then calls onBound. toJSON walks the same fields the other
 * way through toJSONValue. convert chooses by the field's raw class: scalars take numbers or
 * numeric strings, lists and maps recurse with their generic item type, and any other class is
 * bound as a nested bean. Failures come out as JSONException naming the key.
 */
package com.elvenor.advlib.__remote__.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds JSON to beans and back through {@link JBeanAttr} on public fields. A key that is absent
 * leaves the field at its initializer; a field without the annotation is never touched.
 */
public class JSONBeanFrm {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface JBeanAttr {
        /**
         * The JSON key for the field, which may differ from the Java field name.
         */
        String fieldname();
    }

    /** A bean that derives fields from the bound ones once binding is done. */
    public interface OnBound {
        void onBound();
    }

    public static <T> T fromJSON(JSONObject json, Class<T> cls) throws JSONException {
        T bean;
        try {
            // Any reflective failure, such as a missing or inaccessible no-argument constructor,
            // becomes a JSONException.
            bean = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JSONException("cannot create " + cls.getName() + ": " + e);
        }
        // getFields returns only public fields, inherited ones included, so ResponseBody binds
        // both its own message and HttpResponse's code.
        for (Field field : cls.getFields()) {
            JBeanAttr attr = field.getAnnotation(JBeanAttr.class);
            // isNull is true both for a missing key and for JSON null, so either keeps the
            // initializer; for example TaskListBean.code stays -1 when "code" is absent.
            if (attr == null || Modifier.isStatic(field.getModifiers()) || json.isNull(attr.fieldname())) {
                continue;
            }
            try {
                // A NumberFormatException from parsing a string is an IllegalArgumentException, so
                // a bad number also comes out as a JSONException with the key.
                field.set(bean, convert(json.get(attr.fieldname()), field.getGenericType()));
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new JSONException(attr.fieldname() + ": " + e);
            }
        }
        // Runs only after every field is set, so onBound can derive values from all of them.
        if (bean instanceof OnBound) {
            ((OnBound) bean).onBound();
        }
        return bean;
    }

    public static JSONObject toJSON(Object bean) throws JSONException {
        JSONObject json = new JSONObject();
        for (Field field : bean.getClass().getFields()) {
            JBeanAttr attr = field.getAnnotation(JBeanAttr.class);
            if (attr == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(bean);
                // Null fields are left out rather than written as null. Primitive fields box to
                // non-null values and are always written.
                if (value != null) {
                    json.put(attr.fieldname(), toJSONValue(value));
                }
            } catch (IllegalAccessException e) {
                throw new JSONException(attr.fieldname() + ": " + e);
            }
        }
        return json;
    }

    private static Object toJSONValue(Object value) throws JSONException {
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                // Null items become JSONObject.NULL so the array keeps every index.
                array.put(item == null ? JSONObject.NULL : toJSONValue(item));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Entries with null values are dropped, and keys become strings.
                if (e.getValue() != null) {
                    object.put(String.valueOf(e.getKey()), toJSONValue(e.getValue()));
                }
            }
            return object;
        }
        // Anything else is treated as a nested bean and serialised through its own annotated
        // fields.
        return toJSON(value);
    }

    private static Object convert(Object value, Type type) throws JSONException {
        Class<?> raw = rawClass(type);
        if (raw == String.class) {
            // Any JSON value becomes its text; the number 5 gives "5".
            return String.valueOf(value);
        }
        if (raw == int.class || raw == Integer.class) {
            // Numbers are truncated (3.9 gives 3), and strings are trimmed then parsed (" 12 "
            // gives 12).
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        }
        if (raw == long.class || raw == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
        }
        if (raw == double.class || raw == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
        }
        if (raw == boolean.class || raw == Boolean.class) {
            // Only true, "true" or anything whose text is "1", such as the number 1, gives true;
            // every other value gives false.
            return value instanceof Boolean ? value : "true".equals(value.toString()) || "1".equals(value.toString());
        }
        // These types take the parsed value unchanged.
        if (raw == JSONObject.class || raw == JSONArray.class || raw == Object.class) {
            return value;
        }
        if (List.class.isAssignableFrom(raw)) {
            // A string that holds a JSON array is parsed before its items are converted.
            JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray(value.toString());
            // A raw List has no type argument, so its item type becomes Object and items stay as
            // parsed.
            Type item = typeArgument(type, 0);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : convert(array.get(i), item));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Type item = typeArgument(type, 1);
            Map<String, Object> map = new LinkedHashMap<>();
            if (value instanceof Map) {
                // Android's JSONObject.put keeps a Java Map as it is
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    map.put(String.valueOf(e.getKey()), e.getValue() == null ? null : convert(e.getValue(), item));
                }
                return map;
            }
            JSONObject object = value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.isNull(key) ? null : convert(object.get(key), item));
            }
            return map;
        }
        // Any other class is bound as a nested bean, parsing a string that holds a JSON object
        // first.
        return fromJSON(value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString()), raw);
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            // Math.min clamps the index: for Map<K, V>, index 1 gives V, and a single-argument
            // type falls back to its only argument.
            return args[Math.min(index, args.length - 1)];
        }
        return Object.class;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        // Wildcards and type variables fall back to Object, so their values pass through convert
        // unchanged.
        return Object.class;
    }
}
