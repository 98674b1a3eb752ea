/*
 * Holds two public values. Ordering looks only at first, and toString renders both as quoted
 * JSON-like text.
 */
package com.vmware.workflow.common;

public class Pair<K, V> implements Comparable<Pair> {

    public K first;
    public V second;

    public Pair() {
    }

    public Pair(K first, V second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int compareTo(Pair b) {
        // second is ignored. If first is not Comparable, every pair compares equal and 0 is
        // returned.
        if (this.first instanceof Comparable) {
            return ((Comparable) this.first).compareTo((Comparable) b.first);
        } else {
            return 0;
        }
    }

    /**
     * These accessors are package-private, so outside this package only the public fields are
     * reachable.
     */
    K getFirst() {
        return first;
    }

    void setFirst(K first) {
        this.first = first;
    }

    V getSecond() {
        return second;
    }

    void setSecond(V second) {
        this.second = second;
    }

    @Override
    public String toString() {
        // A null part is written as the quoted text null, the same as the string "null".
        return "{\n\t\"first\" : \""
                + ((this.getFirst() != null) ? this.getFirst().toString() : "null")
                + "\",\n"
                + "\t\"second\" : \""
                + ((this.getSecond() != null) ? this.getSecond().toString() : "null")
                + "\"\n}";
    }
}
