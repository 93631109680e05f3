/*
 * Keeps name/value string pairs in a list sorted by name, so lookups can use binary search and
 * duplicate names are rejected. Every add path, whether from pair arrays, two-element string
 * arrays or Param objects, ends in add(Param), which keeps the order. Null arrays and null entries
 * are skipped silently. Cloning copies each Param into a fresh list, and equality compares the two
 * sorted lists position by position.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.math.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * String Params are ordered by name and names must be non-null<br>
 */
public class StrParams implements Cloneable {

   /**
    * Ordered by name only, while equals also compares the value; the name is fixed once built and
    * only the value can change.
    */
   public static class Param implements Comparable<Param>, Cloneable {
      private final String name;
      private String value; //can be null

      public Param(final String name, String value) {
         if (name == null) {
            throw new IllegalArgumentException("name is null");
         }
         this.name = name;
         this.value = value;
      }

      public void setValue(final String value) {
         this.value = value;
      }

      public String getName() {
         return name;
      }

      public String getValue() {
         return value;
      }

      /*
       * A null param is considered less than any Param.
       */
      @Override
      public int compareTo(final Param param) {
         if (param == null) {
            return 1;
         }
         // Case-sensitive String order, e.g. "B" sorts before "a".
         return name.compareTo(param.name);
      }

      @Override
      public boolean equals(final Object obj) {
         if ((obj != null) && (obj instanceof Param)) {
            final Param par = (Param) obj;
            if (!name.equals(par.name)) {
               return false;
            }
            // Two null values count as equal; a null and a non-null value do not.
            if (value == null) {
               if (par.value == null) {
                  return true;
               } else {
                  return false;
               }
            }
            return value.equals(par.value);
         }
         return false;
      }


      @Override
      public Object clone() {
         try {
            // Both fields are immutable Strings, so the shallow copy does not share state with the
            // source.
            return super.clone();
         } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e.toString());
         }
      }
   }

   private List<Param> params = new ArrayList<Param>(16);


   public StrParams() {
      super();
   }

   public StrParams(final String[][] params) {
      super();
      add(params);
   }

   public StrParams(final Param[] params) {
      super();
      add(params);
   }

   public void add(final String[][] params) {
      if (params == null) { return; }
      for (int i=0; i<params.length;i++) {
         add(params[i]);
      }
   }

   public void add(final Param[] params) {
      if (params == null) { return; }
      for (int i=0; i<params.length;i++) {
         add(params[i]);
      }
   }

   public void add(final String[] param) {
      if (param == null) { return; }
      // Each pair must be exactly {name, value}; {"k"} throws, while {"k", null} stores a null
      // value.
      if (param.length != 2) { throw new IllegalArgumentException("param.length should be = 2, but is "+param.length); }
      add(new Param(param[0], param[1]));
   }

   public void add(final Param param) {
      if (param == null) { return; }
      // A negative index puts param at the front; otherwise the entry at index is checked for the
      // same name and param goes right after it.
      int index = Search.leftNearest(params, param);
      if (index < 0) {
         params.add(0, param);
      } else {
         if (params.get(index).compareTo(param) == 0) {
            // Adding the same name twice throws on the second call, so getParam has at most one
            // match.
            throw new RuntimeException("parameter "+param.name+" has been already added");
         }
         params.add(index + 1, param);
      }
   }


   public String[] getParamPair(final String name) {
      final Param param = getParam(name);
      if (param != null) {
         return new String[]{param.name, param.value};
      }
      return null;
   }

   public Param getParam(final String name) {
      // The probe's null value does not matter because compareTo looks only at names; a null name
      // throws in the Param constructor.
      int index = Search.binarySearch(params, new Param(name, null));
      if (index >=0) {
         return params.get(index);
      }
      return null;
   }

   public String[][] getParamsAsStrArr() {
      String[][] arrParams = new String[params.size()][2];
      for (int i=0; i<arrParams.length; i++) {
         arrParams[i][0] = params.get(i).name;
         arrParams[i][1] = params.get(i).value;
      }
      return arrParams;
   }

  @Override
  public Object clone() {
     StrParams strParams;
     try {
        strParams = (StrParams)super.clone();
     } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e.toString());
     }
     int size = params.size();
     // super.clone copies the list reference, so a new list is needed; without it the clone and
     // the original would change the same list.
     strParams.params = new ArrayList<Param>(size);
     for (int i=0; i<size; i++) {
        strParams.add((Param)params.get(i).clone());
     }
     return strParams;
  }

  @Override
  public boolean equals(final Object obj) {
     if ((obj != null) && (obj instanceof StrParams)) {
        final StrParams strParams = (StrParams) obj;
        if (params.size() != strParams.params.size()) {
           return false;
        }
        int size = params.size();
        // Positional comparison works because both lists are sorted by unique names, so equal
        // contents line up.
        for (int i=0; i<size; i++) {
           if (!params.get(i).equals(strParams.params.get(i))) {
              return false;
           }
        }
        return true;
     }
     return false;
  }


}
