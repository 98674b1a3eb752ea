/*
 * Management interface whose single read-only attribute, Count, the test reads over JMX.
 */
package com.galvarex.alive.common.manage;

public interface CounterMBean {
    int getCount();
}
