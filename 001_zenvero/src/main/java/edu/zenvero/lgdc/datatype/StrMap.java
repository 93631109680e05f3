/*
 * Declares a map keyed by strings whose implementations choose whether key comparison is
 * case-sensitive, as reported by isCaseSensitive.
 */
package edu.zenvero.lgdc.datatype;

import java.util.Collection;

public interface StrMap<T> {

    public boolean isCaseSensitive();

    public boolean containsKey(String key);

    public T put(String key, T value);

    public T get(String key);

    public void remove(String key);

    public void putAll(StrMap<T> newStrMap);

    public Collection<T> values();

    public Collection<String> keySetProcessed();

    public boolean equals(Object obj);

    public String toString();

    public int hashCode();
}
