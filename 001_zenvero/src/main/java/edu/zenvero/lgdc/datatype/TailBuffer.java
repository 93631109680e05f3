/*
 * Keeps the most recent elements, up to a fixed capacity, in a ring laid over an ArrayList. The
 * list grows until it holds length items; after that, each add overwrites the oldest slot and
 * moves first and last forward one step, wrapping at the end. add and getTail lock on the list, so
 * a tail snapshot sees a consistent ring.
 */
package edu.zenvero.lgdc.datatype;

import java.util.ArrayList;
import java.util.List;

public class TailBuffer<E> {
  private final int length;
  private final List<E> buffer;
  // Index of first element (-1 == empty).
  private int first = -1;
  // Index of last element in buffer.
  private int last;

  public TailBuffer(int length) {
    assert(length > 0);
    this.length = length;
    buffer = new ArrayList<E>(length);
  }

  public void add(E e) {
    synchronized(buffer) {
      if (buffer.size() == length) {
        last = getNext(last);
        first = getNext(first);
        buffer.set(last, e);
      } else {
        buffer.add(e);
        first = 0;
        last = buffer.size() - 1;
      }
    }
  }

  public int getSize() {
    return buffer.size();
  }

  public List<E> getTail() {
    return getTail(length);
  }

  /**
   * Walks all qty items from first in arrival order and keeps only the last maxSize. Example:
   * capacity 3, after adding a, b, c, d, holds [d,b,c] with first 1, so getTail(2) returns c, d.
   */
  public List<E> getTail(int maxSize) {
    synchronized(buffer) {
      int qty = buffer.size();
      if (qty > 0) {
        List<E> tail = new ArrayList<E>(qty);
        int current = first;
        for (int i = 0; i < qty; i++) {
          if (i >= qty - maxSize) {
            tail.add(buffer.get(current));
          }
          current = getNext(current);
        }
        return tail;
      } else {
        return new ArrayList<E>();
      }
    }
  }

  public boolean isEmpty() {
    if (first == -1) {
      return true;
    } else {
      return false;
    }
  }

  private int getNext(int current) {
    if (current == length-1) {
      current = 0;
    } else {
      current++;
    }
    return current;
  }
}
