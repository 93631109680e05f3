/*
 * Collects messages and counts repeats, treating each Msg subclass as one kind of message, so
 * later instances of a known class only raise its count. Messages and counts sit in two parallel
 * Vectors that share an index. Output goes to the Console if one was given, else to standard
 * output with a local-time prefix where requested.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.time.TimeScale;

import java.util.Vector;

public class MsgLogManager {


  private Console console = null;
  private boolean printFirstOccurrenceImmediately = false;
  private Vector<Msg> messages = new Vector<Msg>(10, 5);
  private Vector<Integer> counts = new Vector<Integer>(10, 5);

  public MsgLogManager() {
    this(null);
  }

  public MsgLogManager(Console console) {
    this(console, false);
  }

  public MsgLogManager(Console console_, boolean printFirstOccurrenceImmediately) {
    console = console_;
    this.printFirstOccurrenceImmediately = printFirstOccurrenceImmediately;
  }

  /**
   * Clears both vectors together so their indexes stay aligned.
   */
  public void init() {
    messages.removeAllElements();
    counts.removeAllElements();
  }

   /**
    * Matches by runtime class name, not by text, so the first instance of each class is the one
    * kept and printed. Returns the new count, e.g. 3 on the third add of a class.
    */
   public int add(Msg msg) {

    int count = 1;
    int index = -1;

    for (int i = 0; i < messages.size(); i++) {
      if (msg.getClass().getName().equals(messages.elementAt(i).
              getClass().getName())) {
        index = i;
        break;
      }
    }

    if (index != -1) {
      count = counts.elementAt(index) + 1;
      counts.setElementAt(count, index);
    } else {
      messages.addElement(msg);
      counts.addElement(1);
      if (printFirstOccurrenceImmediately)
        printMes(messages.size() - 1);
    }

    return count;
  }

  public int getQtyOfMes() {
    return messages.size();
  }

  public Msg getMes(int ind) {
    return messages.elementAt(ind);
  }

  public int getCount(int ind) {
    return counts.elementAt(ind);
  }

  public void printStat() {
    printStat(false);
  }

  /**
   * With ifMoreThanOnce, messages seen only once are skipped.
   */
  public void printStat(boolean ifMoreThanOnce) {
    for (int i = 0; i < getQtyOfMes(); i++) {
      if (!ifMoreThanOnce || getCount(i) > 1) printMesWithCount(i);
    }
  }

  public void printMesWithCount(int ind) {
    printMes(ind);
    printCount(ind);
  }

  public void printMes(int ind) {
    printMes(getMes(ind));
  }

  public void printCount(int ind) {
    // The count line is printed without a time prefix.
    printMes("   was encountered " + getCount(ind) + " time(s)", false);
  }

  private void printMes(Msg msg) {
    printMes(msg, true);
  }

  private void printMes(String s) {
    printMes(s, true);
  }

  private void printMes(Msg msg, boolean embedTime) {
    printMes(msg.get(), embedTime);
  }

  private void printMes(String s, boolean embedTime) {

    if (console != null)
      console.logIt(s, embedTime);
    else {
      if (embedTime) s = TimeScale.prefixWithLocalTime(s, "  ");
      System.out.println(s);
    }
  }

}
