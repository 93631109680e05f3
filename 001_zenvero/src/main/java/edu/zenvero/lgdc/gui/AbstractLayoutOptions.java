/*
 * Base for option sets that store window rectangles in ApplicationProperties. Each rectangle
 * becomes four integer keys built as prefix + frame name + _Width/_Height/_X/_Y, with [i] added
 * for array elements, so prefix "Main", frame "Graph" and element 2 give "MainGraph_X[2]".
 * Subclasses declare their rectangles, reset them in setDefaults, and call the protected get/put
 * helpers from their own get and put.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.project.ApplicationProperties;

import java.awt.Rectangle;
import java.util.Objects;

public abstract class AbstractLayoutOptions {
//===== Private constants =====
  private static final String STR_WIDTH = "_Width";
  private static final String STR_HEIGHT = "_Height";
  private static final String STR_X = "_X";
  private static final String STR_Y = "_Y";

  protected String prefix = "";

//===== Constructors =====
  public AbstractLayoutOptions(String prefix) {
    this.prefix = prefix;
    // The abstract setDefaults runs inside this constructor, before the subclass's own field
    // initializers and constructor body.
    setDefaults();
  }

//===== Set defaults function (abstract) =====
  protected abstract void setDefaults();

//===== Put/get functions (abstract) =====
  public abstract void get(ApplicationProperties props);
  public abstract void put(ApplicationProperties props);

//===== Option prefix functions =====
  public String getPrefix() {
    return prefix;
  }
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

//===== Set default values functions =====
  protected Rectangle setDefaults(Rectangle r) {
    if (r == null)
      r = new Rectangle();

    r.setRect(-1, -1, -1, -1);

    return r;
  }
  /**
   * Null array slots are filled in place, which the array get and put need because they read every
   * element.
   */
  protected Rectangle[] setDefaults(Rectangle[] r) {
    for (int i=0; i<r.length; i++)
      r[i] = setDefaults(r[i]);
    return r;
  }

//===== Put/get functions =====
  protected void get(ApplicationProperties props, String frameName,
                                                  Rectangle r) {
    // The rectangle's current values act as defaults for missing keys, so calling setDefaults
    // first leaves absent entries at -1.
    int width = props.get(prefix+frameName+STR_WIDTH, r.width);
    int height = props.get(prefix+frameName+STR_HEIGHT, r.height);
    int x = props.get(prefix+frameName+STR_X, r.x);
    int y = props.get(prefix+frameName+STR_Y, r.y);
    r.setRect(x, y, width, height);
  }
  protected void get(ApplicationProperties props, String frameName,
                     Rectangle[] r) {
    for (int i=0; i<r.length; i++) {
      String index = "["+i+"]";
      int width = props.get(prefix+frameName+STR_WIDTH+index, r[i].width);
      int height = props.get(prefix+frameName+STR_HEIGHT+index,
                                                        r[i].height);
      int x = props.get(prefix+frameName+STR_X+index, r[i].x);
      int y = props.get(prefix+frameName+STR_Y+index, r[i].y);
      r[i].setRect(x, y, width, height);
    }
  }

  protected void put(ApplicationProperties props, String frameName,
                                                  Rectangle r) {
    props.put(prefix+frameName+STR_WIDTH, r.width);
    props.put(prefix+frameName+STR_HEIGHT, r.height);
    props.put(prefix+frameName+STR_X, r.x);
    props.put(prefix+frameName+STR_Y, r.y);
  }
  protected void put(ApplicationProperties props, String frameName,
                     Rectangle[] r) {
    for (int i=0; i<r.length; i++) {
      String index = "["+i+"]";
      props.put(prefix+frameName+STR_WIDTH+index, r[i].width);
      props.put(prefix+frameName+STR_HEIGHT+index, r[i].height);
      props.put(prefix+frameName+STR_X+index, r[i].x);
      props.put(prefix+frameName+STR_Y+index, r[i].y);
    }
  }

//===== Rectangles copying functions =====
  protected void copy(Rectangle r1, Rectangle r2) {
    r2.setRect(r1);
  }
  /**
   * The loop runs over r2's length, so r1 must have at least as many elements.
   */
  protected void copy(Rectangle[] r1, Rectangle[] r2) {
    for (int i=0; i<r2.length; i++)
      r2[i].setRect(r1[i]);
  }

//===== Rectangles comparison functions =====
  protected boolean equals(Rectangle r1, Rectangle r2) {
    return r1.equals(r2);
  }
  protected boolean equals(Rectangle[] r1, Rectangle[] r2) {
    // Elements are compared with Objects.equals, so null pairs match. A null or shorter r2 gives
    // false, while a longer r2 still matches if its first r1.length elements do.
    for (int i=0; i<r1.length; i++)
      if (r2 == null || i >= r2.length || !Objects.equals(r1[i], r2[i]))
        return false;

    return true;
  }
}
