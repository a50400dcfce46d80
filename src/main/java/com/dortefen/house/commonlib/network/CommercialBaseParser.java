/*
 * Parses the result part of a response into one object of the constructor's class using fastjson.
 * PreParseParser unwraps the envelope first and then calls parser(String).
 */
package com.dortefen.house.commonlib.network;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;

public class CommercialBaseParser<T> extends PreParseParser<T> {

    private Class<T> clazzName;

    public CommercialBaseParser(Class<T> clazzName) {
        this.clazzName = clazzName;
    }

    public T parser(String jsonString, Class<T> clazz) {
        return toObjectWithF(jsonString, clazz);
    }

    public T toObjectWithF(String jsonString, Class clazz) {
        Object data = null;
        try {
            data = JSON.parseObject(jsonString, clazz);
        } catch (Exception ex) {
            if (ex instanceof ClassCastException) {
                throw ex;
            }
            ex.printStackTrace();
        }
        return (T) data;
    }

    @Override
    public T parser(String jsonString) throws JSONException {
        return parser(jsonString, clazzName);
    }
}
