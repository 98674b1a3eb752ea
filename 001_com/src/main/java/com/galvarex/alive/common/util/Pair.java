/*
 * Holds two values, either of which may be null, and compares and hashes them by value.
 */
package com.galvarex.alive.common.util;

import java.io.Serializable;

/**
 * Mutable pair of two values. Equal when both parts are equal, so it can serve as a map key.
 */
public class Pair<A, B> implements Serializable {
    private static final long serialVersionUID = 1L;

    private A first;
    private B second;

    public Pair() {
    }

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getfirst() {
        return first;
    }

    public B getsecond() {
        return second;
    }

    public void setfirst(A first) {
        this.first = first;
    }

    public void setsecond(B second) {
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof check is against the raw type, so pairs compare by their values alone,
        // whatever their type arguments.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        return (first == null ? other.first == null : first.equals(other.first))
                && (second == null ? other.second == null : second.equals(other.second));
    }

    @Override
    public int hashCode() {
        // Example: parts with hashes 1 and 2 give 31 * 1 + 2 = 33, and a null part counts as 0. A
        // pair must not be changed while it is a key in a hash map.
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
