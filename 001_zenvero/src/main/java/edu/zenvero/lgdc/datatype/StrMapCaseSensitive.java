/*
 * Case-sensitive string map backed by a HashMap stored in the inherited map field. Each method
 * forwards to it, so keys that differ only in case are distinct.
 */
package edu.zenvero.lgdc.datatype;

import java.util.HashMap;

public class StrMapCaseSensitive<T> extends AbstractStrMap<T> {

    public StrMapCaseSensitive() {
        map = new HashMap<String, T>();
    }

    public boolean isCaseSensitive() {
        return true;
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public T put(String key, T value) {
        return map.put(key, value);
    }

    public T get(String key) {
        return map.get(key);
    }

    public void remove(String key) {
        map.remove(key);
    }
}
