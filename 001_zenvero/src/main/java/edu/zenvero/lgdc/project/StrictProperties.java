/*
 * Extends java.util.Properties so typed values (numbers, chars, booleans, colors, TimeScale,
 * Portable and arrays) are stored as strings and read back with a caller-given default. Arrays are
 * spread over indexed keys such as name[0], name[1], and getArrayKeyDimension scans the keys to
 * learn their length; array getters use it to size results and array putters use it to drop stale
 * trailing entries. Putting null removes the key. Loading from a string clears earlier entries
 * first, and loadWithoutEx and getPropertiesString report errors through Console instead of
 * throwing.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.format.StrUtil;
import edu.zenvero.lgdc.time.TimeScale;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Properties with typed <code>put</code> and <code>get</code> methods.<br>
 * Values are stored as Strings; arrays are stored as indexed keys
 * of the form <code>key[i]</code>.
 */

public class StrictProperties extends Properties {

   /**
    * Load Non-Multivalued Generic Properties from a bracketed, comma-separated list of entries.
    * Previous properties are erased, the new content is brought at this point
    * @param propertiesString - properties as a bracketed list
    */
   public void loadFromGeneric(String propertiesString) {
      // Trimming makes the brackets the first and last characters, e.g. " [a=1,b=2] " becomes
      // "a=1,b=2"; a trimmed string shorter than two characters makes substring throw.
      propertiesString = propertiesString.trim();
      //right and left brackets are to be removed
      propertiesString = propertiesString.substring(1, propertiesString.length()-1);
      String[] strArray = StrUtil.listToArray(propertiesString, ',');
      StringBuffer text = new StringBuffer(500);
      // One piece per line gives ordinary properties text, e.g. "a=1" and "b=2" become
      // "a=1\nb=2\n".
      for (int i=0; i<strArray.length; i++) {
         text.append(strArray[i]);
         text.append("\n");
      }
      load(text.toString());
   }

   /**
    * wrapper for <code>super.load</code>. StrictProperties is loaded from a [String] object.<br>
    * Previous properties are erased, the new content is brought at this point
    */
   public void load(String propertiesString) {
      ByteArrayInputStream inStream = new ByteArrayInputStream(propertiesString.getBytes());
      // Clearing before loading keeps keys absent from the new text from surviving.
      clear();
      loadWithoutEx(inStream);
   }

   /**
    * Keeps the checked IOException and, unlike load(String), does not clear existing keys.
    */
   @Override
   public void load(InputStream inStream) throws IOException {
      super.load(inStream);
   }


   /**
    * Just print error to Console and return false but do not throw<br>
    * IOException like <code>load</code> method
    * @return is OK
    */
   public boolean loadWithoutEx(InputStream inStream) {
      boolean ok = false;
      try {
         // Entries read here are added to the current ones; clearing is left to load(String).
         super.load(inStream);
         ok = true;
      } catch (IOException ex) {
         Console.showError(ex.toString());
         Console.showError("can't load properties");
      }
      return ok;
   }


   /**
    * Get string content of the properties<br>
    * It should be more safe to use this for gettings properties as String<br>
    * than <code>super.list</code> since the last is aimed to display
    * the properties. On error, the error is shown on Console and whatever<br>
    * was written so far is returned
    * @return properties as a String
    */
   public String getPropertiesString() {
      ByteArrayOutputStream outStream = new ByteArrayOutputStream(512);
      try {
         // store writes a timestamp comment line and then one escaped key=value line per entry.
         this.store(outStream, null);
      } catch (IOException ex) {
         Console.showError(ex.toString());
         Console.showError("can't get properties as a String");
      }
      return outStream.toString();
   }


/* GET --------------------------------------------------------------------------*/

   /**
    * Load String property<br>
    * @return the property value or defaultValue if it is absent
    */
   public String get(String key, String defaultValue) {
      String retValue = super.getProperty(key);
      // Only an absent key gives defaultValue; a stored empty string is returned as "".
      if (retValue == null) {
         retValue = defaultValue;
      }
      return retValue;
   }

   public Portable get(String key, Portable defaultValue) {
      // defaultValue is the object that is filled in and returned: unchanged when the key is
      // absent, updated in place from the trimmed text when present.
      if (defaultValue == null) {
         throw new IllegalArgumentException("defaultValue == null");
      }
      String retValue = super.getProperty(key);
      if (retValue != null) {
         defaultValue.setPortable(retValue.trim());
      }
      return defaultValue;
   }

   public long get(String key, long defaultValue) {
      String retValue = super.getProperty(key);
      // An absent key gives defaultValue without parsing; a present one is parsed by
      // FC.StringToLong, which also receives defaultValue.
      return (retValue != null) ? FC.StringToLong(retValue, 0, defaultValue) : defaultValue;
   }

   public int get(String key, int defaultValue) {
      // Narrowing keeps only the low 32 bits, so a value parsed as 4294967297 comes back as int 1;
      // the short version keeps 16 bits the same way.
      return (int)get(key, (long)defaultValue);
   }

   public short get(String key, short defaultValue) {
      return (short)get(key, (long)defaultValue);
   }

   public char get(String key, char defaultValue) {
      String retValue = super.getProperty(key);
      // Only the first character is used, e.g. "xyz" gives 'x'; an empty value falls back to
      // defaultValue.
      return (retValue != null && retValue.length() > 0) ?
            retValue.charAt(0) :
            defaultValue;
   }

   public double get(String key, double defaultValue) {
      String retValue = super.getProperty(key);
      return (retValue != null) ? FC.StringToDouble(retValue, 0, defaultValue) :defaultValue;
   }

   public float get(String key, float defaultValue) {
      return (float)get(key, (double)defaultValue);
   }

   public boolean get(String key, boolean defaultValue) {
      String retValue = super.getProperty(key);
      // new Boolean(String) is true only for "true" in any letter case, so "yes", "1" or "true "
      // read as false, not as defaultValue.
      return (retValue != null) ? new Boolean(retValue).booleanValue() : defaultValue;
   }

   public Boolean get(String key, Boolean defaultValue) {
      String retValue = super.getProperty(key);
      // With a null defaultValue an absent key yields null, which the Boolean array getter uses
      // for missing elements.
      return (retValue != null) ? new Boolean(retValue) : defaultValue;
   }

   public TimeScale get(String key, TimeScale defaultValue) {
      String retValue = super.getProperty(key);
      // put(String, TimeScale) stores toShortUT(); this passes that text to the TimeScale
      // constructor.
      return (retValue != null) ? new TimeScale(retValue) : defaultValue;
   }

   public Color get(String key, Color defaultValue) {
      String retValue = super.getProperty(key);
      // new Color(int) takes red, green and blue from bits 16-23, 8-15 and 0-7 and ignores the top
      // byte, so the result is opaque; -1 reads back as white.
      return (retValue != null) ? new Color(FC.StringToInteger(retValue, 0)) : defaultValue;
   }

   //uses absolutely fixed length array
   public boolean[] getFixedArray(String key, boolean[] defaultValue) {
      // Length comes only from defaultValue: each index falls back to its own default and higher
      // stored indexes are ignored. With a 3-element default and only key[1] stored, the result is
      // {d0, stored, d2}; a null defaultValue throws NullPointerException.
      boolean[] retValue = new boolean[defaultValue.length];
      for (int i=0; i<defaultValue.length; i++) {
         retValue[i] = get( arrayKey(key, i), (boolean)defaultValue[i] );
      }
      return retValue;
   }

   public boolean[] get(String key, boolean[] defaultValue) {
      return get(key, defaultValue, -1);
   }

   public boolean[] get(String key, boolean[] defaultValue, int maxDim) {
      boolean[] retValue = null;
      // dim is the highest stored index plus one: stored key[0] and key[4] give 5, and indexes 1
      // to 3 read as false. A non-negative maxDim caps the length; -1 from the two-argument
      // overload means no cap.
      int dim = getArrayKeyDimension(key);
      // A plain key without brackets gives dim 0 and no match gives -1; both fall through to the
      // default.
      if (dim > 0) {
         if (maxDim >= 0) {
            dim = Math.min(dim, maxDim);
         }
         retValue = new boolean[dim];
         for (int i=0; i<retValue.length; i++) {
            retValue[i] = get( arrayKey(key, i), false);
         }
         return retValue;
      }
      if (defaultValue == null) {
         retValue = new boolean[0];
      } else {
         // The default is cloned so later changes to the result do not reach the caller's array.
         retValue = (boolean[])defaultValue.clone();
      }
      return retValue;
   }

   //uses absolutely fixed length array
   public Boolean[] getFixedArray(String key, Boolean[] defaultValue) {
      Boolean[] retValue = new Boolean[defaultValue.length];
      for (int i=0; i<defaultValue.length; i++) {
         retValue[i] = get( arrayKey(key, i), defaultValue[i]);
      }
      return retValue;
   }

   public Boolean[] get(String key, Boolean[] defaultValue) {
      return get(key, defaultValue, -1);
   }

   public Boolean[] get(String key, Boolean[] defaultValue, int maxDim) {
      Boolean[] retValue = null;
      int dim = getArrayKeyDimension(key);
      if (dim > 0) {
         if (maxDim >= 0) {
            dim = Math.min(dim, maxDim);
         }
         retValue = new Boolean[dim];
         for (int i=0; i<retValue.length; i++) {
            // Missing elements stay null here, not false as in the primitive version.
            retValue[i] = get( arrayKey(key, i), (Boolean)null);
         }
         return retValue;
      }
      if (defaultValue == null) {
         retValue = new Boolean[0];
      } else {
         retValue = (Boolean[])defaultValue.clone();
      }
      return retValue;
   }

   //uses absolutely fixed length array
   public Color[] getFixedArray(String key, Color[] defaultValue) {
      Color[] retValue = new Color[defaultValue.length];
      for (int i=0; i<defaultValue.length; i++) {
         retValue[i] = get( arrayKey(key, i), defaultValue[i]);
      }
      return retValue;
   }

   public Color[] get(String key, Color[] defaultValue) {
      return get(key, defaultValue, -1);
   }

   public Color[] get(String key, Color[] defaultValue, int maxDim) {
      Color[] retValue = null;
      int dim = getArrayKeyDimension(key);
      if (dim > 0) {
         if (maxDim >= 0) {
            dim = Math.min(dim, maxDim);
         }
         retValue = new Color[dim];
         for (int i=0; i<retValue.length; i++) {
            // Missing colors come back as null.
            retValue[i] = get( arrayKey(key, i), (Color)null);
         }
         return retValue;
      }
      if (defaultValue == null) {
         retValue = new Color[0];
      } else {
         retValue = (Color[])defaultValue.clone();
      }
      return retValue;
   }

   //uses absolutely fixed length array
   public int[] getFixedArray(String key, int[] defaultValue) {
      int[] retValue = new int[defaultValue.length];
      for (int i=0; i<defaultValue.length; i++) {
         retValue[i] = get( arrayKey(key, i), defaultValue[i] );
      }
      return retValue;
   }

   public int[] get(String key, int[] defaultValue) {
      return get(key, defaultValue, -1);
   }

   public int[] get(String key, int[] defaultValue, int maxDim) {
      int[] retValue = null;
      int dim = getArrayKeyDimension(key);
      if (dim > 0) {
         if (maxDim >= 0) {
            dim = Math.min(dim, maxDim);
         }
         retValue = new int[dim];
         for (int i=0; i<retValue.length; i++) {
            // Missing elements read as 0, not as the matching entry of defaultValue.
            retValue[i] = get( arrayKey(key, i), 0);
         }
         return retValue;
      }
      if (defaultValue == null) {
         retValue = new int[0];
      } else {
         retValue = (int[])defaultValue.clone();
      }
      return retValue;
   }

   //uses absolutely fixed length array
   public String[] getFixedArray(String key, String[] defaultValue) {
      String[] retValue = new String[defaultValue.length];
      for (int i=0; i<defaultValue.length; i++) {
         retValue[i] = get( arrayKey(key, i), defaultValue[i]);
      }
      return retValue;
   }

   public String[] get(String key, String[] defaultValue) {
      return get(key, defaultValue, -1);
   }

   public String[] get(String key, String[] defaultValue, int maxDim) {
      String[] retValue = null;
      int dim = getArrayKeyDimension(key);
      if (dim > 0) {
         if (maxDim >= 0) {
            dim = Math.min(dim, maxDim);
         }
         retValue = new String[dim];
         for (int i=0; i<retValue.length; i++) {
            // Missing strings come back as null.
            retValue[i] = get( arrayKey(key, i), (String)null);
         }
         return retValue;
      }
      if (defaultValue == null) {
         retValue = new String[0];
      } else {
         retValue = (String[])defaultValue.clone();
      }
      return retValue;
   }

   //uses absolutely fixed length array
   public double[] getFixedArray(String key, double[] defaultValue) {
      double[] retValue = new double[defaultValue.length];
      for (int i=0; i<defaultValue.length; i++) {
         retValue[i] = get( arrayKey(key, i), defaultValue[i] );
      }
      return retValue;
   }

   public double[] get(String key, double[] defaultValue) {
      return get(key, defaultValue, -1);
   }

   public double[] get(String key, double[] defaultValue, int maxDim) {
      double[] retValue = null;
      int dim = getArrayKeyDimension(key);
      if (dim > 0) {
         if (maxDim >= 0) {
            dim = Math.min(dim, maxDim);
         }
         retValue = new double[dim];
         for (int i=0; i<retValue.length; i++) {
            // Missing elements read as 0.0.
            retValue[i] = get( arrayKey(key, i), 0.);
         }
         return retValue;
      }
      if (defaultValue == null) {
         retValue = new double[0];
      } else {
         retValue = (double[])defaultValue.clone();
      }
      return retValue;
   }


/* PUT --------------------------------------------------------------------------*/


///// String //////////////////////////////////
   public void put(String key, String value) {
      if (value != null) {
         // Casting both arguments to Object selects Hashtable.put instead of this overload, which
         // would call itself; null is removed because Hashtable rejects null values.
         put((Object)key, (Object)value);
      } else {
         remove(key);
      }
   }

///// Portable /////////////////////////////////
   public void put(String key, Portable value) {
      if (value != null) {
         put((Object)key, (Object)value.getPortable());
      } else {
         remove(key);
      }
   }
///// Numerics /////////////////////////////////
   public void put(String key, long value) {
      // Stored as decimal text; int and short widen to long first, so (short)-5 is stored as "-5".
      put(key, new Long(value).toString());
   }

   public void put(String key, char value) {
      put(key, Character.toString(value));
   }

   public void put(String key, int value) {
      put(key, (long)value);
   }

   public void put(String key, short value) {
      put(key, (long)value);
   }

   public void put(String key, double value) {
      // Double.toString gives forms like "0.5" or "1.0E10"; float widens first, so 0.1f is stored
      // as "0.10000000149011612".
      put(key, new Double(value).toString());
   }

   public void put(String key, float value) {
      put(key, (double)value);
   }
///// Boolean & TimeScale & Color //////////////
   public void put(String key, boolean value) {
      // The Boolean overload is chosen at compile time and stores "true" or "false".
      put(key, new Boolean(value));
   }

   public void put(String key, Object value) {
      if (value != null) {
         // The value is stored as is, not as text; getProperty, and so every getter here, returns
         // null for a non-String value.
         put((Object)key, value);
      } else {
         remove(key);
      }
   }

   public void put(String key, Boolean value) {
      if (value != null) {
         put(key, value.toString());
      } else {
         remove(key);
      }
   }

   public void put(String key, TimeScale value) {
      if (value != null) {
         put(key, value.toShortUT());
      } else {
         remove(key);
      }
   }

   public void put(String key, Color value) {
      if (value != null) {
         // getRGB includes the alpha byte, so the stored decimal is often negative: opaque white
         // is stored as -1.
         put(key, value.getRGB());
      } else {
         remove(key);
      }
   }

   public void put(String key, Boolean[] value) {
      if (value != null) {
         // Indexes beyond the new length are removed so a later read does not see a longer old
         // array; old key[0] to key[4] with a 2-element value loses key[2] to key[4].
         int dim = getArrayKeyDimension(key);
         if (dim > value.length) { // remove omitted
            for (int i=value.length; i<dim; i++) {
               remove(arrayKey(key, i));
            }
         }
         for (int i=0; i<value.length; i++) {
            // A null element removes its indexed key and leaves a gap; the length read back still
            // counts higher indexes.
            put(arrayKey(key,i), value[i]);
         }
      } else {
         // A null array removes every indexed key counted by getArrayKeyDimension.
         removeArray(key);
      }
   }

   public void put(String key, boolean[] value) {
      if (value != null) {
         int dim = getArrayKeyDimension(key);
         if (dim > value.length) { // remove omitted
            for (int i=value.length; i<dim; i++) {
               remove(arrayKey(key, i));
            }
         }
         for (int i=0; i<value.length; i++) {
            put(arrayKey(key,i), value[i]);
         }
      } else {
         removeArray(key);
      }
   }

   public void put(String key, int[] value) {
      if (value != null) {
         int dim = getArrayKeyDimension(key);
         if (dim > value.length) { // remove omitted
            for (int i=value.length; i<dim; i++) {
               remove(arrayKey(key, i));
            }
         }
         for (int i=0; i<value.length; i++) {
            put(arrayKey(key,i), value[i]);
         }
      } else {
         removeArray(key);
      }
   }

   public void put(String key, Color[] value) {
      if (value != null) {
         int dim = getArrayKeyDimension(key);
         if (dim > value.length) { // remove omitted
            for (int i=value.length; i<dim; i++) {
               remove(arrayKey(key, i));
            }
         }
         for (int i=0; i<value.length; i++) {
            put(arrayKey(key,i), value[i]);
         }
      } else {
         removeArray(key);
      }
   }

   public void put(String key, String[] value) {
      if (value != null) {
         int dim = getArrayKeyDimension(key);
         if (dim > value.length) { // remove omitted
            for (int i=value.length; i<dim; i++) {
               remove(arrayKey(key, i));
            }
         }
         for (int i=0; i<value.length; i++) {
            put(arrayKey(key,i), value[i]);
         }
      } else {
         removeArray(key);
      }
   }

   public void put(String key, double[] value) {
      if (value != null) {
         int dim = getArrayKeyDimension(key);
         if (dim > value.length) { // remove omitted
            for (int i=value.length; i<dim; i++) {
               remove(arrayKey(key, i));
            }
         }
         for (int i=0; i<value.length; i++) {
            put(arrayKey(key,i), value[i]);
         }
      } else {
         removeArray(key);
      }
   }


/* OTHER METHODS -----------------------------------------------------------*/

   public boolean isKeyExists(String key) {
      return containsKey(key);
   }

   public boolean isArrayKeyExists(String key) {
      // Only index 0 is checked, so an array whose key[0] was removed by a null element reports
      // false.
      return containsKey(arrayKey(key, 0));
   }

   public int getArrayKeyDimension(String key) {
      // The result is the highest bracketed index plus one, 0 when only the plain key exists, or
      // -1 when neither exists; with c, c[0] and c[7] stored, key "c" gives 8.
      int maxIndex = -1;
      boolean keyIsFound = false;
      // Each call scans every key, so array reads and writes cost time proportional to the table
      // size.
      Enumeration ptyNames = propertyNames();
      while (ptyNames.hasMoreElements()) {
         Object nextKey = ptyNames.nextElement();
         if (key.equals(nextKey)) {
            keyIsFound = true;
            continue;
         }
         if (nextKey instanceof String) {
            String strNextKey = (String)nextKey;
            if (strNextKey.startsWith(key+"[")) {
               // The text between "key[" and the last character is parsed, e.g. "c[12]" gives
               // "12", making 12 a candidate maximum.
               maxIndex = Math.max(maxIndex, FC.StringToInteger(strNextKey.substring(key.length()+1, strNextKey.length()-1)));
            }
         }
      }
      if (maxIndex >= 0 || keyIsFound) {
         // Adding one turns the highest index into a length; the plain key alone lifts -1 to 0,
         // which array getters still treat as no array.
         maxIndex++;
      }
      return maxIndex;
   }

   public void removeArray(String key) {
      int dim = getArrayKeyDimension(key);
      // A dim of 0 or -1 removes nothing, so a plain key with the same name is kept.
      for (int i=0; i<dim; i++) {
         remove(arrayKey(key, i));
      }
   }

   private static String arrayKey(String key, int i) {
      // Produces keys like "col[2]" for "col" and 2, the form getArrayKeyDimension parses back.
      return key+"["+i+"]";
   }

}
