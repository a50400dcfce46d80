/*
 * Lazily created shared registry that maps string keys to ILocalRegister callbacks in a concurrent
 * map; put overwrites an existing key, and get returns null for an unknown one.
 */
package com.dortefen.fair.register;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 注册类
 * 负责传入接口实现
 */
public class LocalRegister {

    public final ConcurrentHashMap<String, ILocalRegister> map = new ConcurrentHashMap<>();

    private static LocalRegister localRegister;

    private LocalRegister() {

    }

    public static LocalRegister getInstance() {
        if (localRegister == null) {
            localRegister = new LocalRegister();
        }
        return localRegister;
    }

    public ILocalRegister get(String key) {
        return map.get(key);
    }

    public void put(String key, ILocalRegister register) {
        map.put(key, register);
    }

}
