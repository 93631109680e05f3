/*
 * Makes string keys case-insensitive by lower-casing every key before it reaches the inherited
 * map, so put("Abc", v) followed by get("aBC") finds the same entry, and keys are stored in lower
 * case.
 */
package edu.zenvero.lgdc.datatype;

import java.util.HashMap;

public class StrMapCaseInsensitive<T> extends AbstractStrMap<T> {

    public StrMapCaseInsensitive() {
        map = new HashMap<String, T>();
    }

    public StrMapCaseInsensitive(int initialCapacity, float loadFactor) {
        map = new HashMap<String, T>(initialCapacity, loadFactor);
    }

    public boolean isCaseSensitive() {
        return false;
    }

    public boolean containsKey(String key) {
        // A null key is passed through unchanged rather than lower-cased.
        return map.containsKey(key==null?null:key.toLowerCase());
    }

    public T put(String key, T value) {
        return map.put(key==null?null:key.toLowerCase(),
                    value);
    }

    public T get(String key) {
        return map.get(key==null?null:key.toLowerCase());
    }

    public void remove(String key) {
        map.remove(key==null?null:key.toLowerCase());
    }
}
