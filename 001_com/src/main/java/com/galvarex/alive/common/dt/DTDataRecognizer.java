package com.galvarex.alive.common.dt;

import com.galvarex.alive.common.dataobject.DataPointList;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Recognize Data Type of Resource. Data Type can have
 * two categories: common or multinomial (discrete).
 *
 */
public class DTDataRecognizer {                
    
    private static final Logger logger = Logger.getLogger(DTDataRecognizer.class.getName());
    
    /**
     * Never throws: any exception from determineType is logged and gives common.
     */
    public static DTSubtype determineFunctionType(
            DataPointList dpList,
            int determinerTimeRange,
            long dtEndTime) {
        
        DTSubtype result;
        
        try {
            result = determineType(
                dpList,
                determinerTimeRange,
                dtEndTime);
        } catch (Exception e) {
            logger.error("Cannot determine function type. Setting default to COMMON", e);
            
            result = DTSubtype.common;
        }

        return result;
    }       
    
    private static DTSubtype determineType(
            DataPointList dpList,
            int determinerTimeRange,
            long dtEndTime) throws Exception {
        
        if(dpList.length() == 0) { 
            return DTSubtype.common;
        }
    
        // Find timestamp for the given number of days ago
        int days = determinerTimeRange;
        // The long constant makes the product long. 30 days = 2,592,000,000 ms, beyond int range.
        long lookback = days * DTCalendar.MILISECONDS_IN_DAY;
    
        long dtStartTime = dtEndTime - lookback;
        
        // Only points inside the lookback window are classified. If none remain, cnt stays 0 and
        // the result is common.
        dpList = dpList.getDataForTimeRange(dtStartTime, dtEndTime);
        
        // To increase performance, we do a quick and dirty check to determine
        // if the data points are originating from a discrete set.  Our assumptions
        // are that a discrete set of data will consist of only integers. Additionally,
        // we guess that a discrete function will have at most 5 values.
        
        if (logger.isDebugEnabled()) {
            logger.debug("dtStartTime=" + dtStartTime + "(" + new Date(dtStartTime) + ")" 
                + ", dtEndTime=" + dtEndTime + "(" + new Date(dtEndTime) + ")");
        }
        
        final int num = 5;
        
        Double [] vals = new Double [num];
        int [] valsCount = new int[num];
        
        for(int i=0; i<num; ++i)
        {
        	valsCount[i] = 0;
        }
        
        double [] values = dpList.getValues();
        for(int j=0; j<values.length; ++j)
        {
            double value = values[j];
            boolean added = false;
            boolean found = false;
            
            // New values take the first free slot. A sixth distinct value returns common at once.
            // Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0.
            for(int i=0; i<num; ++i)
            {               
                if(vals[i] == null)
                {
                    vals[i] = value;
                    valsCount[i]++;
                    added = true;
                    
                    break;
                }
                else if(vals[i].equals(value))
                {
                    valsCount[i]++;
                    found = true;
                    
                    break;
                }
            }
            
            if(!found && !added)
            { 
                return DTSubtype.common;
            }
        }
        
        int cnt = 0;
        double [] vals2 = new double [num];
        int [] vals2Count = new int[num];
        int totalCount = 0;
        
        for(int i=0; i<num; ++i)
        {
            if(vals[i] != null)
            {
                vals2[cnt] = vals[i].doubleValue();
                vals2Count[cnt] = valsCount[i];
                totalCount += valsCount[i];
                
                cnt++;
            }
        }

        // Check if any value has a fraction
        boolean isInt = true;
        for(int i=0; i<cnt; ++i)
        {
            // The cast truncates, so 3.0 passes and 3.5 does not. Values outside int range also
            // fail.
            if (vals2[i] != (int) vals2[i])
            {
                isInt = false; 
                break;
            }
        }
        
        // Count the values that make up at least 2.5% of all points
        int countFractionPassed = 0;
        for(int i=0; i<cnt; ++i)
        {
        	// A value must hold at least 2.5% of points: with 200 points, 5 occurrences.
        	// totalCount is nonzero whenever cnt > 0.
        	if( (double)vals2Count[i] / totalCount >= 0.025)
        	{
        		countFractionPassed++;
        	}
        }
        
        // At most num distinct integer values, at least two of them
        // reaching the 2.5% share.
        if (cnt <= num && isInt && countFractionPassed >= 2)
        {
            return DTSubtype.multinomial;
        }
        
        return DTSubtype.common;
    }
}
