/*
 * Bounded first-in-first-out history: each add past capacity evicts the oldest item, and the most
 * recently added item is also kept apart for direct access.
 */
package com.vmware.vcops.platform.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class LimitedQueue <T> implements Serializable
{
    private static final long serialVersionUID = -6536739917017035680L;

    Queue<T> queue = new LinkedList<>();

    int max_size;
    private T latest;

    public LimitedQueue(int size)
    { 
        max_size = size; 
    }

    public void add(T t)
    {
        // Eviction happens only when the size equals max_size exactly; with max_size 3, adding "0"
        // through "9" leaves "7", "8", "9".
        if (queue.size() == max_size){
            //remove the head of the queue
            queue.poll();
        }
        //add the new item to the end of the queue.
        queue.offer(t);
        this.latest = t;
    }
    
    public T getLatest() {
    	return this.latest;
    }
    
    /**
     * Returns a new list, oldest first, so callers can change it without touching the queue.
     */
    public List<T> getAll() {
    	List<T> ret = new ArrayList<T>();
    	for (Iterator<T> it = queue.iterator(); it.hasNext();) {
    		ret.add(it.next());
    	}
    	return ret;
    }
    public static void main(String[] args)
    {
        LimitedQueue<String> history = new LimitedQueue<String>(3);

        for (int i=0; i < 10; i++){
            history.add(i + "");
        }
    }
}
