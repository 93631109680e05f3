/*
 * A LinkedList capped at a fixed number of elements: both add overloads remove the head before
 * inserting when the list is full, so it keeps the newest entries in insertion order.
 */
package edu.zenvero.giro.irtam.reports;

import java.util.LinkedList;

public class LimitedLinkedList<E> extends LinkedList<E>{
	private final int capacity;
    public LimitedLinkedList(int capacity) {
        this.capacity = capacity;
    }
    public boolean isSizeOk(){
    	if(this.size()>capacity){
    		System.out.println("Size of the queue is bigger than max allowed "+capacity+
    				" elements. It may be caused by using methad add() instead of addValueSet().");
    		return false;
    	}
    	return true;
    }
    @Override
    public boolean add(E e) {
        // poll removes the first, oldest element; at capacity 3, adding d to [a,b,c] gives
        // [b,c,d].
        if (size() == capacity)
            this.poll();
        super.add(e);
        return true;
    }
    @Override
    public void add(int index, E element) {
        if (size() == capacity)
            this.poll();
        super.add(index, element);
    }
}
