/*
 * Collects forward data counts keyed first by LDUID and then by slice name, and merges results
 * from several sources into one. Each result starts with one LDUID holding one slice, and merge
 * folds another result's map into this one, joining the slice maps where both hold the same LDUID.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ForwardDataInfoResult extends PlatformResult{

    private static final long serialVersionUID = -4721773866168400494L;

    /**
     * Four counts for one slice; the fields are final and set only in the constructors.
     */
    public static class ForwardDataInfo implements Serializable{
        private static final long serialVersionUID = -8045505275708406821L;

        final public int primaryDataCount;
        final public int localDataCount;
        final public int numberOfRejectedFDEntries;
        final public int  numberOfRejectedFDAltEntries;

        /**
         * The two rejected counts are set to -1 here, which keeps them apart from a real count of
         * zero given through the other constructor.
         */
        public ForwardDataInfo(int primaryDataCount, int redundantDataCount){
            this.primaryDataCount = primaryDataCount;
            this.localDataCount = redundantDataCount;
            this.numberOfRejectedFDEntries = -1;
            this.numberOfRejectedFDAltEntries = -1;
        }

        public ForwardDataInfo(int primaryDataCount, int redundantDataCount,
                int numberOfRejectedFDEntries, int numberOfRejectedFDAltEntries){
            this.primaryDataCount = primaryDataCount;
            this.localDataCount = redundantDataCount;
            this.numberOfRejectedFDEntries = numberOfRejectedFDEntries;
            this.numberOfRejectedFDAltEntries = numberOfRejectedFDAltEntries;
        }

        public String toString(){
            return "primary=" + primaryDataCount +
                    ", local=" + localDataCount  + "rejected region=" + numberOfRejectedFDEntries +
                    ", rejected Alt region=" + numberOfRejectedFDAltEntries;
        }
    }

    public static class ForwardDataSliceInfo implements Serializable {
        private static final long serialVersionUID = 3415262447420925497L;

        final public Map<String, ForwardDataInfo> sliceInfo; // map of slice name to ForwardDataInfo

        public ForwardDataSliceInfo(String analyticsInstanceName, ForwardDataInfo forwardDataInfo) {
            sliceInfo = new HashMap<String, ForwardDataInfo>();
            sliceInfo.put(analyticsInstanceName, forwardDataInfo);
        }
    }

    final public Map<LDUID, ForwardDataSliceInfo> lduToSliceInfo;

    /**
     * Error results carry an empty map, so merge can be called on an error result or be given one.
     */
    public ForwardDataInfoResult(String errorMessage, PlatformTracer tracer){
        super(errorMessage, tracer);
        lduToSliceInfo = new HashMap<LDUID, ForwardDataSliceInfo>();
    }

    public ForwardDataInfoResult(LDUID homeLDUId, ForwardDataSliceInfo sliceInfo ){

        lduToSliceInfo = new HashMap<LDUID, ForwardDataSliceInfo>();
        lduToSliceInfo.put(homeLDUId, sliceInfo);
    }

    /**
     * Only another ForwardDataInfoResult is merged; any other result type, and null, is ignored,
     * including the base merge. For example, this {L1:{a:X}} merged with {L1:{b:Y}, L2:{c:Z}}
     * gives {L1:{a:X, b:Y}, L2:{c:Z}}.
     */
    public void merge(PlatformResult obj) {
        if(obj instanceof ForwardDataInfoResult){
            ForwardDataInfoResult other = (ForwardDataInfoResult)obj;

            for ( Map.Entry<LDUID, ForwardDataSliceInfo> otherEntry : other.lduToSliceInfo.entrySet() ) {
                if (lduToSliceInfo.get(otherEntry.getKey()) == null){
                    // A new LDUID takes the other result's slice object itself rather than a copy,
                    // so a later merge into this key also adds to that object's map.
                    lduToSliceInfo.put(otherEntry.getKey(), otherEntry.getValue());
                }else{
                    // For a slice name present on both sides, putAll keeps the other result's
                    // counts and drops these.
                    ForwardDataSliceInfo forwardDataSliceInfo = lduToSliceInfo.get(otherEntry.getKey());
                    // merge each of the slices
                    forwardDataSliceInfo.sliceInfo.putAll(otherEntry.getValue().sliceInfo);
                }
            }
            // The base state is merged only after the map work, and only for a matching type.
            super.merge(obj);
        }
    }
}
