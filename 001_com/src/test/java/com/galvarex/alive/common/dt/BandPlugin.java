/*
 * Test DT plug-in used by DTCalculatorTest. createInstance returns a PluginInstance whose
 * onCalculateDT scans the data values for their minimum and maximum and wraps them in a
 * BandDTObject; cutThresholds turns that object into an HLDTObject limited to a time range. A
 * negative value traps the calculation in a loop that ends only when checkInterrupt throws, which
 * is how the timeout test is driven.
 */
package com.galvarex.alive.common.dt;

import com.galvarex.alive.common.dataobject.Threshold;
import com.galvarex.alive.common.dataobject.TimeRange;
import com.galvarex.alive.common.dt.dtobject.DTObject;
import com.galvarex.alive.common.dt.dtobject.HLDTObject;
import com.galvarex.alive.common.dt.plugins.PluginBase;
import com.galvarex.alive.common.dt.plugins.PluginInstance;
import com.galvarex.alive.common.dt.plugins.PluginParam;

/**
 * DT plug-in for the tests: the threshold band is the minimum and maximum of the data; a data set
 * holding a negative value makes the calculation run until its timeout.
 */
public class BandPlugin extends PluginBase {

    public BandPlugin(String pluginFolder) {
        // Registered with type dt and subtype common; the folder is passed on to PluginBase.
        super("CombinedDTPlugin", DTType.dt, DTSubtype.common, pluginFolder);
    }

    /** A flat band, sampled into the compact HLDTObject form when cut. */
    public static class BandDTObject extends DTObject {
        private static final long serialVersionUID = 1L;
        /**
         * The band is fixed and does not depend on the timestamp.
         */
        private final double min;
        private final double max;

        BandDTObject(int resId, int attrId, PluginBase plugin, double min, double max) {
            super(resId, attrId, plugin);
            this.min = min;
            this.max = max;
            setScore(1.0);
        }

        @Override
        public Threshold getThreshold(long timestamp) {
            // Every timestamp gets the same band; the argument is ignored.
            return new Threshold(min, max);
        }

        @Override
        public DTObject cutThresholds(TimeRange timeRange) {
            // The cut result is an HLDTObject; DTCalculatorTest shows it answers null outside the
            // cut window.
            return new HLDTObject(this, timeRange);
        }
    }

    @Override
    public PluginInstance createInstance(PluginParam param) {
        return new PluginInstance(this, param) {
            @Override
            protected DTObject onCalculateDT() throws CalculateDTInterruptedException {
                // Starting at the extremes lets the first value set both bounds; -Double.MAX_VALUE
                // is the lowest finite double. With no values, min stays above max.
                double min = Double.MAX_VALUE;
                double max = -Double.MAX_VALUE;
                for (double v : plgParam.dpList.getValues()) {
                    // v never changes inside this loop, so it ends only when checkInterrupt throws
                    // CalculateDTInterruptedException.
                    while (v < 0) {
                        checkInterrupt();
                    }
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
                // Resource and attribute ids come from the plug-in parameters.
                return new BandDTObject(plgParam.resourceId, plgParam.attrId, plgBase, min, max);
            }
        };
    }
}
