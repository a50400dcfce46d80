/*
 * Null-tolerant add and remove helpers for ArrayList that lock on the list object itself. Other
 * code touching the same list must also synchronize on it to stay consistent with these calls.
 */
package com.dortefen.wbpush.util;

import java.util.ArrayList;
import java.util.Iterator;

public class ListUtils {
    /**
     * 在list末尾添加一条数据
     *
     * @param list     list（where）
     * @param obj      添加(add)的对象（what）
     */
    public static <T> void addItem(ArrayList<T> list, T obj) {
        if (obj == null
                || list == null) {
            return;
        }
        synchronized (list) {
            list.add(obj);
        }
    }

    /**
     * 从list中移除与指定对象为同一引用的元素
     *
     * @param list     list（where）
     * @param obj      移除obj元素（what）
     */
    public static <T>void removeItem(ArrayList<T> list, T obj) {
        // A null list or object makes the call a no-op.
        if (obj == null
                || list == null) {
            return;
        }
        synchronized (list) {
            if (!list.isEmpty()) {
                Iterator<T> iterator = list.iterator();
                while (iterator.hasNext()) {
                    T target = iterator.next();
                    // Matching is by reference, not equals, so an equal but distinct object stays.
                    // Every occurrence of the same reference is removed, not just the first.
                    if (target == null || target != obj) {
                        continue;
                    }
                    iterator.remove();
                }
            }
        }
    }
}
