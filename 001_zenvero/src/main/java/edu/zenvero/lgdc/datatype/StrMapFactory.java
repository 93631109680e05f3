/*
 * Returns a fresh case-sensitive or case-insensitive StrMap, depending on the flag.
 */
package edu.zenvero.lgdc.datatype;

public class StrMapFactory<T> {

    public StrMap<T> getStrMap(boolean caseSensitive) {
        if(caseSensitive) {
           return new StrMapCaseSensitive<T>();
        }
        return new StrMapCaseInsensitive<T>();
    }
}
