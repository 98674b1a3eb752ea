/*
 * Runs DT plugins for one metric of one resource and adds the resulting DT object to a
 * caller-supplied collection. calculateDTObject picks noise or normal DT from the metric's
 * subtype. executeAnalyticsPlugins then finds the combined, abnormality-degree and noise plugins
 * in the configured collection and runs the matching one through calculate. It optionally attaches
 * abnormality data, trims thresholds and stamps the end time. calculate wraps each plugin call,
 * turning exceptions into a null result and recording elapsed time in the shared statistics.
 */
package com.galvarex.alive.common.dt;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.dataobject.TimeRange;
import com.galvarex.alive.common.dt.dtobject.DTObject;
import com.galvarex.alive.common.dt.plugins.PluginBase;
import com.galvarex.alive.common.dt.plugins.PluginParam;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collection;

public class DTCalculator {
    private static final Logger logger = LogManager.getLogger(DTCalculator.class.getName());

    private final Collection<PluginBase> plugins;
    /**
     * May be null, in which case plugin timings are not recorded.
     */
    private final DTPluginStatistics pluginStatistics;
    private final DTCalcConfig config;

    public DTCalculator(Collection<PluginBase> plugins, final DTCalcConfig config,
                        final DTPluginStatistics uniqueStatistics) {
        assert (plugins != null);
        this.plugins = plugins;
        this.config = config;
        this.pluginStatistics = uniqueStatistics;
    }

    /**
     * Returns true only when a DT object was added to dtObjects; with a null metricInfo nothing
     * runs and false is returned.
     */
    public boolean calculateDTObject(Integer resId, Integer attrKeyId,
                                     DTMetricInfo metricInfo, DataPointList dpList, DataPointList dpListAbnormality,
                                     Collection<DTObject> dtObjects, long dtEndTime) {
    	boolean result = false;
    	if (metricInfo != null){
    	    // Any subtype other than noise, including null, selects the normal DT path.
    	    if(metricInfo.dtSubtype != null && metricInfo.dtSubtype == DTSubtype.noise) {
    		result = executeAnalyticsPlugins(resId, attrKeyId, dpList, dpListAbnormality,  DTType.noise, dtObjects, dtEndTime);	
	    } else {
		result = executeAnalyticsPlugins(resId, attrKeyId, dpList, dpListAbnormality, DTType.dt, dtObjects, dtEndTime);
	    }
    	}
    	return result;
    }

    private boolean executeAnalyticsPlugins(final Integer resId, final Integer attrKeyId,
                                            final DataPointList dpList, final DataPointList dpListAbnormality,
            final DTType pluginType, final Collection<DTObject> dtObjects, long dtEndTime) {
	boolean retVal = false;
        try {

            logger.debug("Calculate DTObject by plugins with type=" + pluginType + " for resID=" + resId + ", attrKeyId="+ attrKeyId);

            DTObject bestDT = null;

            PluginBase combinedDTPlugin = null;
            PluginBase abnormalityDegreePlugin = null;
            PluginBase noisePlugin = null;
            // Classifies plugins by role. The combined-DT key is checked before the subtype, and
            // when several plugins share a role the last one in iteration order is used.
            for (PluginBase p : plugins) {
                if (config.combinedDTPluginKey.equals(p.getKey())) {
                    combinedDTPlugin = p;
                } else if (p.getSubtype() == DTSubtype.abnormalitydegree) {
                    abnormalityDegreePlugin = p;
                } else if (p.getSubtype() == DTSubtype.noise) {
                    noisePlugin = p;
                }
            }
            
            if (pluginType == DTType.dt) {        
                if (logger.isDebugEnabled()) {
                	logger.debug("Called calculateDT for resID=" + resId + ", attrKeyId="+ attrKeyId + ", plugin " + combinedDTPlugin.getKey()
                            + ", type=" + combinedDTPlugin.getType() + ", subtype=" + combinedDTPlugin.getSubtype());
                }
                bestDT = calculate(combinedDTPlugin, resId, attrKeyId, dpList);
            } else if (pluginType == DTType.noise) {
            	if (logger.isDebugEnabled()) {
            		logger.debug("Called calculateDT for resID=" + resId + ", attrKeyId="+ attrKeyId + ", plugin " + noisePlugin.getKey()
            				+ ", type=" + noisePlugin.getType() + ", subtype=" + noisePlugin.getSubtype());
            	}
            	bestDT = calculate(noisePlugin, resId, attrKeyId, dpList);
            	
            	// Example: a noise DT with score 0.4 is dropped, so nothing is added and false is
            	// returned.
            	if(bestDT != null && bestDT.getScore() < 0.5) { // Minimum score for a noise DT to be kept
            	    logger.info("Best DT Below min score of 0.5 (resouce:" + resId + " attr:" + attrKeyId);
	            	    bestDT = null;
	            	}
            } else {
                logger.error("Unknown type of DT plugin is specified");
                return retVal;
            }

            if (bestDT == null){
        		if (logger.isDebugEnabled()) {
        			logger.debug("Can not calculate DTObject for resID=" + resId + ", attrKeyId="+ attrKeyId);
        		}
            }
            
            
            if (bestDT != null) {
                // Abnormality degree runs only for normal DT, and only when that plugin and
                // abnormality data exist. Its result is computed from dpListAbnormality, and only
                // its abnormality object and alert limit are copied onto bestDT.
                boolean shouldCalculateADO = (pluginType == DTType.dt);
                if (shouldCalculateADO && abnormalityDegreePlugin != null && dpListAbnormality != null) {
                    logger.debug("Calc Abnormality Degree");
                    DTObject abnormalityDegree = calculate(abnormalityDegreePlugin, resId, attrKeyId, dpListAbnormality);
                    if (abnormalityDegree == null) {
                        logger.debug("abnormalityDegreePlugin is null");
                    }

                    if (abnormalityDegree != null && abnormalityDegree.getAbnormalityObject() != null) {
                        bestDT.setAbnormalityObject(abnormalityDegree.getAbnormalityObject());
                        bestDT.setAbnormalityDegreeAlertLimit(abnormalityDegree.getAbnormalityDegreeAlertLimit());
                    }

                    logger.debug("Finished Abnormality Degree");
                }
                
                // End time comes from the latest data point. It is read before thresholds are cut
                // and is set afterwards on the DT object that cutting returns.
                final long savetime = dpList.getMaxTimeStamp();

                if (config.cutThresholdsEnabled) {
                    // Keep thresholds only within the configured hours around the DT end time.
                    final Long startTime = dtEndTime - 1*60*60*1000l*config.cutThresholdStartTime;
                    final Long endTime   = dtEndTime + 1*60*60*1000l*config.cutThresholdEndTime;
                    bestDT = bestDT.cutThresholds(new TimeRange(startTime, endTime)); 
                }

                bestDT.setEndTime(savetime);
                dtObjects.add(bestDT);
                retVal = true;
            }
        } catch (final Exception e) {
            logger.error(String.format(
                    "Exception while calculating DT for resource %d, Metric %d and DT type %s. Message: %s", 
                    resId,attrKeyId,pluginType,e.getMessage()),e);
        }
	return retVal;
    }

    /**
     * Runs one plugin with the configured timeout inside a PluginParam; on exception it logs the
     * message and returns null. Elapsed time is recorded in the finally block, so failed calls are
     * counted too.
     */
    public DTObject calculate(final PluginBase plugin, final Integer resourceId,
                              final Integer attrId, final DataPointList dpList) {
        DTObject dtObject = null;
        final long startTime = System.currentTimeMillis();
        try {
            final PluginParam param = new PluginParam(resourceId, attrId, dpList, config.dtCalcTimeout);
            dtObject = plugin.calculateDT(param);
        } catch (final Exception e) {
            logger.error(String.format("Exception while calculating DT by plugin %s (ResId=%d, MetricID=%d). Message: %s", 
                    plugin.getKey(), resourceId, attrId, e.getMessage()));
        } finally {
            final long interval = System.currentTimeMillis() - startTime;
            if (pluginStatistics != null) {
                pluginStatistics.addCalcTime(plugin.getId(), plugin.getKey(), interval);
            }
        }
        return dtObject;
    }

}
