/*
 * Holds the outcome of a trend computation: a flag saying whether a fit was found, plus the fitted
 * trend series and the forecast series as DataPointList values. All state is set through a
 * constructor and only read afterwards, and toString prints the three fields in short-prefix
 * style.
 */
package com.vmware.vcops.platform.api.model.statistics;

import com.galvarex.alive.common.dataobject.DataPointList;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class TrendResult implements Serializable {

	private static final long serialVersionUID = 1L;

	// Indicate whether a fit is found
	private boolean hasFit;
    
    /**
     * Both lists are stored by reference exactly as passed in, and null is accepted for either
     * one.
     */
    private DataPointList trendDataPointList;
    private DataPointList forecastDataPointList;

    /**
     * Return the value of field hasFit.
     *
     * @return boolean
     */
    public boolean hasFit() {
        return this.hasFit;
    }
    
    /**
     * Deprecated API. 
     * @deprecated do not use it
     * @param trendDataPointList
     * @param forecastDataPointList
     */
    @Deprecated
    public TrendResult(DataPointList trendDataPointList,
            DataPointList forecastDataPointList) {
        // This older constructor never assigns hasFit, so it keeps the Java default of false and
        // hasFit() reports no fit even when both lists are supplied.
        this.trendDataPointList = trendDataPointList;
        this.forecastDataPointList = forecastDataPointList;
    }
    
    public TrendResult(boolean hasFit, DataPointList trendDataPointList,
            DataPointList forecastDataPointList) {
        this.hasFit = hasFit;
        this.trendDataPointList = trendDataPointList;
        this.forecastDataPointList = forecastDataPointList;
    }

    public DataPointList getTrendDataPointList() {
        return trendDataPointList;
    }

    public DataPointList getForecastDataPointList() {
        return forecastDataPointList;
    }
    

    @Override
    public String toString() {
        final ToStringBuilder toStrBuilder =
            new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
        // The printed labels differ from the field names: the lists appear as trendData and
        // forecastData.
        toStrBuilder.append("hasFit", this.hasFit);
        toStrBuilder.append("trendData", this.trendDataPointList);
        toStrBuilder.append("forecastData", this.forecastDataPointList);
        return toStrBuilder.toString();
    }
}
