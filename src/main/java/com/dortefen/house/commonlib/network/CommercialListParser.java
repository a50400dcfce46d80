/*
 * Parses the result part of a response into a list of the constructor's class with fastjson's
 * parseArray, after PreParseParser has unwrapped the envelope. Unlike CommercialBaseParser, this
 * class catches no parse errors.
 */
package com.dortefen.house.commonlib.network;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;

public class CommercialListParser<T> extends PreParseParser<List<T>> {

    private Class<T> clazzName;

    public CommercialListParser(Class<T> clazzName) {
        this.clazzName = clazzName;
    }

    public List<T> parser(String jsonString, Class<T> clazz) {
        return JSON.parseArray(jsonString, clazz);
    }

    @Override
    public List<T> parser(String data) throws JSONException {
        return parser(data, clazzName);
    }
}
