package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.datatype.Cast;

/**
 * Generic setting (can be derived from this class for non-generic and more convenient) for a numerical or string parameter.<br>
 * Setting can have single numerical value, defined boundary values (Min & Max).<br>
 * @param <T> - any object; Integer, Double and String values can be parsed from a String<br>
 */
public class Setting<T> {

   /**
    * Holds the last accepted value, already clamped into [min, max]; a null or unparsable input
    * never replaces it.
    */
   private T val;
   private boolean isSelected;
   private final SettingAttributes<T> attr;

   public static class SettingAttributes<T> {
      private final String label;
      private final Class<T> c;
      private final String description;
      private final boolean isSelectable;
      private final boolean hasValue;
      private final T minValue;
      private final T maxValue;
      private final boolean parseable;


      /**
       * Null min or max means no bound on that side. Min and max must be of the class named by c,
       * because compareVal casts them to it.
       */
      public SettingAttributes(String label, Class<T> c, String description, boolean isSelectable, boolean hasValue, T min, T max) {
         this.parseable = checkClassForParse(c.getName());
         this.label = label;
         this.c = c;
         this.description = description;
         this.isSelectable = isSelectable;
         this.hasValue = hasValue;
         this.minValue = min;
         this.maxValue = max;
      }

      public SettingAttributes(String label, Class<T> c, String description, boolean isSelectable, boolean hasValue) {
         this(label, c, description, isSelectable, hasValue, null, null);
      }

      public boolean isSelectable() {
         return isSelectable;
      }

      public String getLabel() {
         return label;
      }

      public Class<T> getC() {
         return c;
      }

      public String getDescription() {
         return description;
      }

      public boolean isHasValue() {
         return hasValue;
      }

      public T getMinValue() {
         return minValue;
      }

      public T getMaxValue() {
         return maxValue;
      }

      /**
       * Matches only the exact class names of Integer, Double and String; any other class makes
       * parseable false, and setVal(String) then does nothing.
       */
      public static boolean checkClassForParse(String className) {
         if ( !className.equals(Integer.class.getName())
               && !className.equals(Double.class.getName())
               && !className.equals(String.class.getName())) {
            return false;
         }
         return true;
      }
   }

   public Setting(T val, boolean isSelected, SettingAttributes<T> attr) {
      // attr must be set before setVal, because clamping reads the bounds from it.
      this.attr = attr;
      setVal(val);
      setSelected(isSelected);
   }


   public T getVal() {
      return val;
   }

   /**
    * Returns null while the setting is not selected, so callers can't tell "unselected" from
    * "selected with no value".
    */
   public T getValIfSelected() {
      if (isSelected) {
         return val;
      }
      return null;
   }

   /**
    * Clamps to max first and then to min, so min wins if min > max. With min 0 and max 10: 15
    * becomes 10, -3 becomes 0, and 7 is kept.
    */
   private void setVal(T val) {
      if (val != null) {
         // Set before comparing, because compareVal compares this.val against its argument.
         this.val = val;
         if (attr.maxValue != null) {
            this.val = compareVal((T)attr.maxValue) <= 0 ? val : (T)attr.maxValue;
         }
         if (attr.minValue != null) {
            this.val = compareVal((T)attr.minValue)  >= 0 ? this.val : (T)attr.minValue;
         }
      }
   }

   /**
    * Sets the value from an object cast to the class of T; ignored if the cast fails
    * @param val - value to cast and set
    */
   public void setVal_o(Object val) {
      T valCast = Cast.cast(val, attr.getC());
      if (valCast != null)
         setVal(valCast);
   }

   /**
    * Sets value of valid object of the same class as T, parsed from String.<br>
    * Only Integer, Double and String settings can be parsed; for other classes nothing is set.<br>
    * @param str - string to parse
    */
   public void setVal(String str) {
      if (!attr.parseable) {
         System.out.println("Cannot parse class "+attr.getC().getName()+ " from a string. " +
         		"Use direct set(T val).");
         return;
      }
      T val = this.val;
      val = Cast.cast(parse(str), attr.getC());
      // setVal(T) ignores null, so when the cast yields null the previous value is kept.
      setVal(val);
   }

   public boolean isSelected() {
      return isSelected;
   }

   public void setSelected(boolean isSelected) {
      this.isSelected = isSelected;
   }

   public SettingAttributes<T> getAttr() {
      return attr;
   }

   //parses to Integer or Double, otherwise returns the string itself
   private Object parse(String str) {
      String cn = attr.getC().getName();
      try {
         if (cn.equals(Integer.class.getName())) {
            return (Integer)Integer.parseInt(str);
         } else if (cn.equals(Double.class.getName())) {
            return (Double)Double.parseDouble(str);
         } else {
            return str;
         }
      } catch (NumberFormatException e) {
         System.out.println("Cannot parse class "+cn+ " from \"" + str + "\". Set to previous valid value.");
         return null;
      }
   }

   //returns result of the comparison this.val with val
   private int compareVal(T val) {
      String cn = attr.getC().getName();

      if (cn.equals(Integer.class.getName())) {
         return Double.compare((Integer)this.val, (Integer)val);
      } else if (cn.equals(Double.class.getName())) {
         return Double.compare((Double)this.val, (Double)val);
      } else {
         return ((String)this.val).compareTo((String)val);
      }
   }
}
