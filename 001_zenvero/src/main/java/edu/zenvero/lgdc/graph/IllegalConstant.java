package edu.zenvero.lgdc.graph;

/**
 * Throw this exception when an illegal or inappropriate constant is passed to
 * the method.
*/
public class IllegalConstant extends RuntimeException {
  /**
   * Unchecked. Every constructor builds its message and funnels it into the String constructor,
   * formatted as "prefix - value".
   */
  public IllegalConstant(int value) {
    this("Illegal constant value: " + value);
  }

  public IllegalConstant(double value) {
    this("Illegal constant value: " + value);
  }

  public IllegalConstant(String prefixMessage, int value) {
    this(prefixMessage + " - " + value);
  }

  public IllegalConstant(String prefixMessage, double value) {
    this(prefixMessage + " - " + value);
  }

  public IllegalConstant(String prefixMessage, String value) {
    this(prefixMessage + " - " + value);
  }

  public IllegalConstant(String message) {
    super(message);
  }
}
