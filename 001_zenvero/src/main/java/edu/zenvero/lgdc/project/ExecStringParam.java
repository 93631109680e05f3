/*
 * Parses command-line tokens of the form -key, -key:value or plain values. The constructor trims
 * and stores every token and collects those not beginning with '-' as non-key parameters. Lookups
 * scan the stored tokens in order. The check methods validate them against a caller's list of
 * allowed keys and return an error text, or null when all pass.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.math.Search;

public class ExecStringParam {


    /**
     * Key types for checkParams: KEY_ONLY forbids a ":value" suffix, VALUE_ONLY requires one, ANY
     * allows both.
     */
    public static final int TYPE_KEY_ONLY = 0;
    public static final int TYPE_VALUE_ONLY = 1;
    public static final int TYPE_ANY = 2;

    private String[] aStr;
    private String[] notKeyParams;

    public ExecStringParam(String[] aStr) {
        this.aStr = new String[aStr.length];

        // Two passes over the tokens: the first counts non-key tokens to size notKeyParams
        // exactly, the second fills it.
        int qtyOfNotKeyParams = 0;
        for (int i = 0; i < aStr.length; i++) {
            if (!isKeyExpected(aStr[i])) qtyOfNotKeyParams++;
        }
        notKeyParams = new String[qtyOfNotKeyParams];
        qtyOfNotKeyParams = 0;

        for (int i = 0; i < aStr.length; i++) {
            this.aStr[i] = aStr[i].trim();
            if (!isKeyExpected(aStr[i])) notKeyParams[qtyOfNotKeyParams++] = this.aStr[i];
        }

    }

    public String[] getNotKeyParams() {
        return notKeyParams;
    }

    /**
     * Returns the text after "-key:" in the first token starting with it, e.g. key "out" and token
     * "-out:a.txt" give "a.txt". A bare "-out:" gives an empty string and an absent key gives
     * null.
     */
    public String getKeyValue(String key) {
        String value = null;
        key = key.trim();
        String keyStart = "-" + key + ":";

        for (int i = 0; i < aStr.length; i++) {
            String str = aStr[i];
            if (str.startsWith(keyStart)) {
                if (str.length() > keyStart.length())
                    value = str.substring(keyStart.length());
                else
                    value = "";
            }
            if (value != null) break;
        }
        return value;
    }

    public boolean isKeyExists(String key) {
        boolean exists = false;
        key = key.trim();
        String keyStart = "-" + key;
        int keyLen = keyStart.length();

        for (int i = 0; i < aStr.length; i++) {
            String str = aStr[i];
            // The character after the key must be the end or ':', so key "out" matches "-out" and
            // "-out:x" but not "-outdir".
            if (str.startsWith(keyStart) && (str.length() == keyLen || str.charAt(keyLen) == ':')) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    public boolean isKeyOnlyExists(String key) {
        boolean exists = false;
        key = key.trim();
        String keyStart = "-" + key;

        for (int i = 0; i < aStr.length; i++) {
            String str = aStr[i];
            if (str.equals(keyStart)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Returns the first token that lacks a leading '-' or whose rest is not in keys, or null when
     * all pass; a token such as "-out:x" is looked up whole as "out:x".
     */
    public String checkKeyOnlyParams(String[] keys) {

        if (aStr.length == 0) return null;

        String unknownKey = null;

        for (int i = 0; i < aStr.length; i++) {
            String par = aStr[i];

            if (par.charAt(0) != '-') {
                unknownKey = aStr[i];
                break;
            }
            par = par.substring(1);
            if (Search.scanStr(keys, par) < 0) {
                unknownKey = aStr[i];
                break;
            }
        }

        return unknownKey;
    }

    public String checkKeyParams(String[] keys, int[] keyTypes) {
        return checkParams(keys, keyTypes, false);
    }

    /**
     * Returns null when every token is valid, otherwise a message about the first bad one; with
     * notKeyParamsAllowed, tokens without '-' are skipped.
     */
    public String checkParams(String[] keys, int[] keyTypes, boolean notKeyParamsAllowed) {

        if (aStr.length == 0) return null;

        String errMsg = null;

        for (int i = 0; i < aStr.length; i++) {

            String par = aStr[i];

            if (!isKeyExpected(par)) {
                if (notKeyParamsAllowed) continue;
                errMsg = checkParamIsKey(par.substring(1), keys, keyTypes);
                if (errMsg == null)
                    errMsg = "illegal " + aStr[i] + ", must start from - or /";
                else
                    errMsg = "illegal parameter: " + aStr[i];
                break;
            } else {
                par = par.substring(1);
                errMsg = checkParamIsKey(par, keys, keyTypes);
                if (errMsg != null) break;
            }
        }

        return errMsg;
    }

    /**
     * keys and keyTypes are parallel arrays. A key that is only a prefix of par, like "out" for
     * "outdir", is passed over. The first key that equals par or is followed by ':' decides the
     * outcome.
     */
    private String checkParamIsKey(String par, String[] keys, int[] keyTypes) {

        String errMsg = null;
        boolean isKey = false;

        for (int j = 0; j < keys.length; j++) {
            if (!par.startsWith(keys[j])) continue;
            if (par.equals(keys[j])) {
                isKey = true;
                if (keyTypes[j] == ExecStringParam.TYPE_VALUE_ONLY)
                    errMsg = "key -" + keys[j] + " must be accomponied with value";
                break;
            }
            if (par.charAt(keys[j].length()) == ':') {
                isKey = true;
                if (keyTypes[j] == ExecStringParam.TYPE_KEY_ONLY)
                    errMsg = "key -" + keys[j] + " must not be accomponied with value";
                break;
            }
        }
        if (!isKey) errMsg = "illegal key " + par;
        return errMsg;
    }

    private boolean isKeyExpected(String par) {
        return par.charAt(0) == '-';
    }

 }
