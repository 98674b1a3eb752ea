/*
 * A counter that starts invalid, with value -1. count is a no-op until setValue or reset makes it
 * valid. While invalid, getValue reports -1.
 */
package com.vmware.workflow.utils;

public class Counter {

    private int value = -1;
    private boolean invalid = true;

    public Counter() {
    }

    public boolean isInvalid() {
        return this.invalid;
    }

    public int getValue() {
        if (isInvalid()) {
            return -1;
        }
        return this.value;
    }

    public void setValue(int val) {
        this.invalid = false;
        this.value = val;
    }

    public void reset() {
        this.value = 0;
        this.invalid = false;
    }

    /**
     * Example: a new Counter ignores count and stays at -1; after reset, two count calls give 2.
     */
    public void count() {
        if (isInvalid()) {
            return; //don't count
        }
        ++this.value;
    }

    @Override
    public String toString() {
        // Prints the raw field, ignoring the invalid flag, so a new Counter prints "-1".
        return Integer.toString(this.value);
    }

}
