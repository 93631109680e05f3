package edu.zenvero.lgdc.project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Allows exploring parameters from command line.
 * Example:
 * param1 par2 --key2 --key3=value3 param4 --key2 --key4=value4 --abc
 * separators:
 * key prefix = "--" with key-value separator = "=", or key prefix = "-" with key-value separator = ":"
 * not key params: param1, par2, param4
 * key only: key2, abc
 * key->value: key3->value3, key4->value4
 * duplicated: key2
 */
public class CommandLineParam {

    /** type of keys for an analyzer to get keys of parameters. */
    public enum KeyType {
        /** parameter to be always as key only */
        KEY_ONLY,

        /** parameter to be always with value */
        VALUE_ONLY,

        /** parameter does not matter */
        KEY_OR_VALUE
    };

    /** --key=value */
    private static final String[] SEP_1 = new String[]{"--", "="};

    /** -key:value */
    private static  final String[] SEP_2 = new String[]{"-", ":"};

    /**
     * key prefix: like in -key:value: | -   / -- or other
     */
    private final String keyPrefix;

    /**
     * key - value separator: like in -key:value: : or =
     */
    private final String key_value_separator;

    /** container for keys only part of parameters */
    private final Set<String> paramKeys = new HashSet<String>();

    /** container for value only part of parameters */
    private final Map<String, String> paramValues = new HashMap<String, String>();

    /** container for string that can not be parsed for key-value and so on. These we consider as simple string */
    private final List<String> notKeyParams = new ArrayList<String>();

    /** keys only entered more than once. */
    private final Set<String> duplicatedKeyOnly = new HashSet<String>();

    /** keys with values entered more than once. All values but the first one will be abandoned */
    private final Set<String> duplicatedKeyValue = new HashSet<String>();

    /**
     * Does not create a copy of provided arrays. Only index references.
     * @param params parameters from console
     */
    public CommandLineParam(String[] params) {
        // The separator style is chosen once for the whole line by the first argument that starts
        // with "-" or "--". With no such argument, "--" and "=" are used.
        this(getSeps(params)[0], getSeps(params)[1], params);
    }

    private static String[] getSeps(String[] params) {
        for (String param : params) {
            // "--" must be tested before "-", because every "--key" also starts with "-".
            if( param.startsWith(SEP_1[0])) {
                return SEP_1;
            } else if( param.startsWith(SEP_2[0])) {
                return SEP_2;
            }
        }

        return SEP_1;
    }

    /**
     * Does not create copy of provided arrays. Only index references.
     * @param keyPrefix prefix that defines a key
     * @param key_value_separator string between key and value
     * @param params parameters from console
     */
    public CommandLineParam(String keyPrefix, String key_value_separator, String[] params) {
        assert keyPrefix != null && keyPrefix.length() > 0;
        assert key_value_separator != null && key_value_separator.length() > 0;

        this.keyPrefix = keyPrefix;
        this.key_value_separator = key_value_separator;
        // Argument order matters. For a repeated key=value, only the first value is kept.
        for (String param : params) {
            if( this.isStartAsKeyParam(param)) {
                final String[] keyAndValue = getKeyAndValue(param);
                // A token with no separator is key only. "--k=" has an empty value and counts as
                // key-value, not key only.
                if( keyAndValue[1] == null) {
                    // Set.add returns false for a repeat, which marks the key as duplicated.
                    if(! this.paramKeys.add(keyAndValue[0])) {
                        this.duplicatedKeyOnly.add(keyAndValue[0]);
                    }
                } else {
                    // The first value wins. Later ones are only recorded as duplicates.
                    if(! this.paramValues.containsKey(keyAndValue[0])) {
                        this.paramValues.put(keyAndValue[0], keyAndValue[1]);
                    } else {
                        this.duplicatedKeyValue.add(keyAndValue[0]);
                    }
                }
            } else {
                // Any token without the prefix lands here, including a value written after a
                // space.
                this.notKeyParams.add(param);
            }
        }
    }

    /**
     * Returns parameters that are not keys.
     * @return string values that are not keys
     */
    public String[] getNotKeyParams() {
        // Returns a new array on every call.
        return this.notKeyParams.toArray(new String[this.notKeyParams.size()]);
    }

    /**
     * Retrieves value for specified key.
     * @param key
     * @return key value or <code>null</code> if there is no this key among found parameters
     */
    public String getKeyValue(String key) {
        assert key != null && key.length() > 0;

        return this.paramValues.get(key);
    }

    /**
     * Retrieves any key value from specified set.
     * @param keySynonyms
     * @return key value or <code>null</code> if there is no values
     */
    public String getKeyValue(Set<String> keySynonyms) {
        assert keySynonyms != null && keySynonyms.size() > 0;

        // If several synonyms carry values, which value is returned depends on the set's iteration
        // order.
        for (String synonym : keySynonyms) {
            if( this.paramValues.containsKey(synonym)) {
                return this.paramValues.get(synonym);
            }
        }

        return null;
    }

    public boolean isKeyExists(String key) {
        assert key != null && key.length() > 0;

        // Stored values are never null, so this is the same as containsKey.
        if(this.paramKeys.contains(key) || this.paramValues.get(key) != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isKeyExists(Set<String> keySynonyms) {
        assert keySynonyms != null && keySynonyms.size() > 0;

        // Key-only presence is checked before key-value presence.
        if( this.isKeyOnlyExists(keySynonyms)) {
            return true;
        } else if( this.getKeyValue(keySynonyms) != null) {
            return true;
        }

        return false;
    }

    public boolean isKeyOnlyExists(String key) {
        assert key != null && key.length() > 0;

        return this.paramKeys.contains(key);
    }

    public boolean isKeyOnlyExists(Set<String> keySynonyms) {
        assert keySynonyms != null && keySynonyms.size() > 0;

        for (String synonym : keySynonyms) {
            if( this.paramKeys.contains(synonym)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if found keys are in key only part of found parameters.
     * Makes internally keyNameAndType map.
     * @param keys keys that should be among keys, not values.
     * @return error message or null if everything is OK
     */
    public String checkKeyOnlyParams(String[] keys) {
        final KeyType[] keyTypes = new KeyType[keys.length];
        Arrays.fill(keyTypes, KeyType.KEY_ONLY);

        return this.checkKeyParams(keys, keyTypes);
    }

    /**
     * Checks if found keys are in key only part of found parameters.
     * Makes internally keyNameAndType map.
     * @param keys keys that should be among keys, not values.
     * @param keyTypes types of keys (for elements of <code>keys</code> array respectively). Values from {@linkplain KeyType} can be added.
     * @return error message or null if everything is OK
     */
    public String checkKeyParams(String[] keys, KeyType[] keyTypes) {
        final Map<String, KeyType> keyTypeMap = new HashMap<String, KeyType>();
        // keys and keyTypes are parallel arrays, so keyTypes must be at least as long as keys. For
        // a repeated key, the last type wins.
        for (int i = 0; i < keys.length; i++) {
            keyTypeMap.put(keys[i], keyTypes[i]);
        }

        return this.checkParams(keyTypeMap, false);
    }

    public String checkKeyParams(Map<String, KeyType> keyTypeMap) {

        return this.checkParams(keyTypeMap, false);
    }

    public String checkParams(String[] keys, KeyType[] keyTypes, boolean notKeyParamsAllowed) {
        final Map<String, KeyType> keyTypeMap = new HashMap<String, KeyType>();
        for (int i = 0; i < keys.length; i++) {
            keyTypeMap.put(keys[i], keyTypes[i]);
        }

        return this.checkParams(keyTypeMap, notKeyParamsAllowed);
    }

    /**
     * Returns only the first problem found, checking in this order: stray non-key params, key-only
     * entries, then key-value entries. A key missing from the map is illegal. KEY_OR_VALUE accepts
     * both forms. Among several bad keys, which one is reported depends on hash-set order.
     */
    public String checkParams(Map<String, KeyType> keyTypeMap, boolean notKeyParamsAllowed) {
        if (!notKeyParamsAllowed && this.notKeyParams.size() > 0) {
            return new StringBuilder().append("illegal parameters: ").append(Arrays.toString(this.notKeyParams.toArray(new String[this.notKeyParams.size()]))).toString();
        }

        for (String key : this.paramKeys) {
            final KeyType keyType = keyTypeMap.get(key);
            if (keyType == null) {
                return new StringBuilder().append("illegal key ").append(key).toString();
            }
            if (keyType == KeyType.VALUE_ONLY) {
                return new StringBuilder().append("key ").append(key).append(" has to be accompanied with value").toString();
            }
        }

        for (String key : this.paramValues.keySet()) {
            final KeyType keyType = keyTypeMap.get(key);
            if (keyType == null) {
                return new StringBuilder().append("illegal key ").append(key).toString();
            }
            if (keyType == KeyType.KEY_ONLY) {
                return new StringBuilder().append("key ").append(key).append(" doesn't have to be accompanied with value").toString();
            }
        }

        return null;
    }

    /**
     * Checks for the same type of keys(key only, with value) and if any is of KeyType.
     * @param keyTypeMap set of synonyms for keyword is a key of the map. e.g. zenith & zen keys are the same
     * @param notKeyParamsAllowed
     * @return error message or null if everything is OK
     */
    public String checkParamsWithSynonyms(Map<Set<String>, KeyType> keyTypeMap, boolean notKeyParamsAllowed) {
        if (! notKeyParamsAllowed && this.notKeyParams.size() > 0) {
            return new StringBuilder().append("illegal parameters: ").append(Arrays.toString(this.notKeyParams.toArray(new String[this.notKeyParams.size()]))).toString();
        }

        // A key that appears in two synonym sets maps to whichever set is iterated last.
        final Map<String, Set<String>> keyToSynonyms = new HashMap<String, Set<String>>();
        final Map<Set<String>, List<String>> presentedAsKeyOnly = new HashMap<Set<String>, List<String>>();
        final Map<Set<String>, List<String>> presentedAsKeyValue = new HashMap<Set<String>, List<String>>();
        for (Set<String> keySynonyms : keyTypeMap.keySet()) {
            for (String key : keySynonyms ) {
                keyToSynonyms.put(key, keySynonyms);
            }
            presentedAsKeyOnly.put(keySynonyms, new ArrayList<String>());
            presentedAsKeyValue.put(keySynonyms, new ArrayList<String>());
        }

        // The same key repeated on the line is already merged by the sets. Only different synonyms
        // of one keyword are collected here.
        for (String key : this.paramKeys) {
            final Set<String> keySynonyms = keyToSynonyms.get(key);
            if (keySynonyms == null) {
                return new StringBuilder().append("illegal key ").append(key).toString();
            }
            final KeyType keyType = keyTypeMap.get(keySynonyms);
            if (keyType == KeyType.VALUE_ONLY) {
                return new StringBuilder().append("key ").append(key).append(" has to be accompanied with value").toString();
            }
            presentedAsKeyOnly.get(keySynonyms).add(key);
        }

        for (String key : this.paramValues.keySet()) {
            final Set<String> keySynonyms = keyToSynonyms.get(key);
            if (keySynonyms == null) {
                return new StringBuilder().append("illegal key ").append(key).toString();
            }
            final KeyType keyType = keyTypeMap.get(keySynonyms);
            if (keyType == KeyType.KEY_ONLY) {
                return new StringBuilder().append("key ").append(key).append(" doesn't have to be accompanied with value").toString();
            }
            presentedAsKeyValue.get(keySynonyms).add(key);
        }

        // Duplicates are gathered across all keywords, and only after every type check has passed.
        // Key-only and key-value duplicates are reported together.
        String errMsg = "";
        String dup = this.checkDuplicationOfSynonyms(presentedAsKeyOnly);
        if (!dup.isEmpty()) {
            errMsg += "Duplication of key-only synonyms of the same 'keyword'\n" + dup;
        }
        dup = this.checkDuplicationOfSynonyms(presentedAsKeyValue);
        if (!dup.isEmpty()) {
            errMsg += "Duplication of key-value synonyms of the same 'keyword'\n" + dup;
        }

        return errMsg.isEmpty() ? null : errMsg;
    }

    /**
     * An empty string means no keyword was given through more than one synonym.
     */
    private String checkDuplicationOfSynonyms(Map<Set<String>, List<String>> presented) {
        String dupMsg = "";

        for (List<String> list : presented.values()) {
            if (list.size() > 1) {
                dupMsg += Arrays.toString(list.toArray(new String[list.size()])) + "\n";
            }
        }

        return dupMsg;
    }

    /**
     * Splits a key parameter into key and value
     * @param par
     * @return array of strings (size=2) where the first element is key and the second is value. If there is no value - second element is null
     */
    private String[] getKeyAndValue(String par) {
        // Only the first separator splits the token. "--k=a=b" gives key "k" and value "a=b", and
        // "--=v" gives an empty key.
        final String parWithoutPrefix = par.substring(this.keyPrefix.length());
        final int sepPos = parWithoutPrefix.indexOf(this.key_value_separator);
        if (sepPos < 0) {
            return new String[]{parWithoutPrefix, null};
        } else {
            return new String[]{parWithoutPrefix.substring(0, sepPos), parWithoutPrefix.substring(sepPos + this.key_value_separator.length())};
        }
    }

    private boolean isStartAsKeyParam(String par) {
        return par.startsWith(this.keyPrefix);
    }
}
