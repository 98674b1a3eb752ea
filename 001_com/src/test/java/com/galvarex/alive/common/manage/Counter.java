package com.galvarex.alive.common.manage;

/** MBean served by the test's JMX server. */
public class Counter implements CounterMBean {
    @Override
    public int getCount() {
        return 7;
    }
}
