// Working replacement for the IM SDK's message wire format (com.common.gmacs, not served): contents to and from JSON by their fields.
package com.common.gmacs.msg;

import com.common.gmacs.msg.data.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MsgCodec {
    private static final Map<String, Class<? extends IMMessage>> TYPES = new HashMap<>();

    static {
        Class<?>[] all = {IMTextMsg.class, IMImageMsg.class, IMVideoMsg.class, IMFileMsg.class, IMAudioMsg.class,
                IMLocationMsg.class, IMCallMsg.class, IMTipMsg.class, IMReqFriendMsg.class, IMModifyMsg.class,
                IMGroupNotificationMsg.class, IMGroupInviteNotificationMsg.class, IMGroupInviteCardMsg.class,
                IMBatchForwardCardMsg.class, IMDefaultContactInfoMsg.class, IMProvideCardContactInfoMsg.class,
                IMShopCommonCard1Msg.class, IMUniversalCard1Msg.class, IMUniversalCard2Msg.class, IMUniversalCard3Msg.class,
                IMUniversalCard4Msg.class, IMUniversalCard5Msg.class, IMUniversalCard6Msg.class, IMUniversalCard7Msg.class,
                IMEvaluationCard1Msg.class, IMEvaluationCard2Msg.class};
        for (Class<?> c : all) {
            try {
                IMMessage m = (IMMessage) newInstance(c);
                TYPES.put(m.getShowType(), m.getClass());
            } catch (Exception e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    private MsgCodec() {
    }

    public static JSONObject encodeMessage(IMMessage m) throws Exception {
        JSONObject o = encode(m);
        o.put("show_type", m.getShowType());
        return o;
    }

    public static IMMessage decodeMessage(JSONObject o) throws Exception {
        Class<? extends IMMessage> c = TYPES.get(o.optString("show_type"));
        return c == null ? null : (IMMessage) decode(o, c);
    }

    private static JSONObject encode(Object obj) throws Exception {
        JSONObject o = new JSONObject();
        for (Class<?> c = obj.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (skip(f)) continue;
                f.setAccessible(true);
                Object v = toJson(f.get(obj));
                if (v != null && !o.has(f.getName())) o.put(f.getName(), v);
            }
        }
        return o;
    }

    private static Object toJson(Object v) throws Exception {
        if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean) return v;
        if (v instanceof CharSequence) return v.toString();
        if (v instanceof IMMessage) return encodeMessage((IMMessage) v);
        if (v instanceof JSONObject || v instanceof JSONArray) return v;
        if (v.getClass().isArray()) {
            JSONArray a = new JSONArray();
            for (int i = 0; i < Array.getLength(v); i++) a.put(toJson(Array.get(v, i)));
            return a;
        }
        if (v instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object e : (Collection<?>) v) a.put(toJson(e));
            return a;
        }
        if (v instanceof Map) {
            JSONObject o = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.put(String.valueOf(e.getKey()), toJson(e.getValue()));
            return o;
        }
        return encode(v);
    }

    private static Object decode(JSONObject o, Class<?> c) throws Exception {
        Object obj = newInstance(c);
        for (Class<?> k = c; k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (skip(f) || !o.has(f.getName())) continue;
                f.setAccessible(true);
                f.set(obj, fromJson(o.get(f.getName()), f.getType(), f.getGenericType()));
            }
        }
        return obj;
    }

    private static Object fromJson(Object v, Class<?> type, Type generic) throws Exception {
        if (v == JSONObject.NULL) return null;
        if (type == int.class || type == Integer.class) return ((Number) v).intValue();
        if (type == long.class || type == Long.class) return ((Number) v).longValue();
        if (type == float.class) return ((Number) v).floatValue();
        if (type == double.class) return ((Number) v).doubleValue();
        if (type == boolean.class) return v;
        if (type == String.class || type == CharSequence.class) return v.toString();
        if (IMMessage.class.isAssignableFrom(type)) return decodeMessage((JSONObject) v);
        if (type == Object.class || type == JSONArray.class || type == JSONObject.class) return v;
        if (type.isArray()) {
            JSONArray a = (JSONArray) v;
            Object arr = Array.newInstance(type.getComponentType(), a.length());
            for (int i = 0; i < a.length(); i++) Array.set(arr, i, fromJson(a.get(i), type.getComponentType(), type.getComponentType()));
            return arr;
        }
        if (List.class.isAssignableFrom(type)) {
            Type e = generic instanceof ParameterizedType ? ((ParameterizedType) generic).getActualTypeArguments()[0] : Object.class;
            Class<?> ec = e instanceof Class ? (Class<?>) e : Object.class;
            List<Object> list = new ArrayList<>();
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) list.add(fromJson(a.get(i), ec, e));
            return list;
        }
        if (Map.class.isAssignableFrom(type)) {
            HashMap<String, Object> map = new HashMap<>();
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, o.get(key) instanceof JSONObject ? o.get(key).toString() : o.get(key));
            }
            return map;
        }
        return decode((JSONObject) v, type);
    }

    private static boolean skip(Field f) {
        int m = f.getModifiers();
        return Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic();
    }

    private static Object newInstance(Class<?> c) throws Exception {
        Constructor<?> k = c.getDeclaredConstructor();
        k.setAccessible(true);
        return k.newInstance();
    }
}
