/*
 * Thin generic wrapper around a private HashMap, giving subclasses get and put by key and removal
 * of a whole entry.
 */
package com.talnoria.tapRead.view.operation;

import java.util.HashMap;

public class KeyedStore<T, E> {
    private HashMap<T, E> map = new HashMap<>();

    public E get(T key) {
        return map.get(key);
    }

    public void put(T key, E value) {
        map.put(key, value);
    }

    public void removeEntry(T key, E value) {
        map.remove(key);
    }
}
