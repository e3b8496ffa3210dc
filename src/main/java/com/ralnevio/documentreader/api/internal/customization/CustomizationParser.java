/*
 * Turns a JSON customization string into a JsonCustomization tree by reflection. parseObject
 * creates each class with its no-argument constructor and walks its declared fields. For every
 * field it reads the JSON key of the same name and calls a setter named set plus the capitalised
 * field name, whose parameter must be exactly the field's type. Interface-typed fields are read as
 * JSON arrays through parseList, using the field's first generic type argument, and nested JSON
 * objects recurse back into parseObject. A failure anywhere in the tree reaches
 * parseCustomization, which turns it into a null result.
 */
package com.ralnevio.documentreader.api.internal.customization;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CustomizationParser {

    /**
     * Returns null instead of throwing, after printing the stack trace, for malformed JSON, a
     * missing setter, a value of the wrong type or any other reflection failure, so callers must
     * check for null.
     */
    public static JsonCustomization parseCustomization(String json) {
        try {
            return (JsonCustomization) parseObject(json, JsonCustomization.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Object parseObject(String json, Class<?> aClass) throws IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Object object = aClass.newInstance();

        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            String name = field.getName();
            Field objectField = object.getClass().getDeclaredField(name);
            // An interface type is read as a list, and its key is required: a missing key yields
            // an empty string that JSONArray cannot parse, which aborts the whole parse.
            if (objectField.getType().isInterface()) {
                object.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType()).invoke(object, parseList(jsonObject.optString(field.getName()), (Class<?>) ((ParameterizedType) objectField.getGenericType()).getActualTypeArguments()[0]));
            } else if (jsonObject.optString(field.getName()).length() > 0) {
                Method method = object.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType());
                if (jsonObject.optJSONObject(field.getName()) == null) {
                    // Double setters get getDouble, which also converts a JSON integer such as 2
                    // into 2.0. Other setters receive the raw value, which must already match the
                    // parameter type after unboxing or invoke throws.
                    if (method.getParameterTypes()[0] == Double.class) {
                        method.invoke(object, jsonObject.getDouble(field.getName()));
                    } else {
                        method.invoke(object, jsonObject.opt(field.getName()));
                    }
                } else {
                    // A nested JSON object is serialised again and parsed into an instance of the
                    // field's own type.
                    method.invoke(object, parseObject(jsonObject.optString(field.getName()), field.getType()));
                }
            }
        }

        return object;
    }

    /**
     * Builds the setter suffix from a field name, for example objects becomes Objects for
     * setObjects; an empty name would throw.
     */
    private static String capitalize(String input) {
        return Character.toUpperCase(input.charAt(0)) + input.substring(1);
    }

    /**
     * Builds an ArrayList with one aClass instance per array element, and every element must be a
     * JSON object or getJSONObject throws. Fields are filled by the same rules as in parseObject,
     * except that plain values are always passed raw, with no Double conversion.
     */
    private static Object parseList(String json, Class<?> aClass) throws IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException, JSONException {
        JSONArray jsonArray = new JSONArray(json);
        List<Object> objects = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Object object = aClass.newInstance();

            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getType().isArray()) {
                    object.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType()).invoke(object, parseList(jsonObject.optString(field.getName()), (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]));
                } else if (jsonObject.optString(field.getName()).length() > 0) {
                    Method method = object.getClass().getDeclaredMethod("set" + capitalize(field.getName()), field.getType());
                    if (jsonObject.optJSONObject(field.getName()) == null) {
                        method.invoke(object, jsonObject.opt(field.getName()));
                    } else {
                        method.invoke(object, parseObject(jsonObject.optString(field.getName()), field.getType()));
                    }
                }
            }

            objects.add(object);
        }

        return objects;

    }


}
