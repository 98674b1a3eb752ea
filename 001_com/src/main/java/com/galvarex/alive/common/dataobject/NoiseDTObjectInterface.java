/*
 * Read-only access to three doubles: a noise value, maximum and median.
 */
package com.galvarex.alive.common.dataobject;

public interface NoiseDTObjectInterface {
    public double getNoise();
    public double getMax();
    public double getMedian();
}
