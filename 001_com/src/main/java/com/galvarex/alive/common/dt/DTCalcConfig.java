/*
 * Settings read by DTCalculator: the timeout handed to each plugin, whether thresholds are trimmed
 * and how many hours before and after the DT end time are kept, and the combined-plugin key.
 */
package com.galvarex.alive.common.dt;

import java.io.Serializable;

public class DTCalcConfig implements Serializable {
    private static final long serialVersionUID = -7228955604536308385L;

    public long dtCalcTimeout = 2000;
    public volatile boolean cutThresholdsEnabled = true;
    public long cutThresholdStartTime = 24;
    public long cutThresholdEndTime = 48;
    public int determinerTimeRange = 90;
    public boolean weeklyBestDTEnabled = true;
    public boolean isHistoric = false;
    public String combinedDTPluginKey = "CombinedDTPlugin"; // Key of the combined DT plugin

}
