/*
 * Carries one page of VM right-sizing rows through the generic PaginationResult, typed by the
 * RightSizingFields of RightSizingVMsParam, with each row a RightSizingVMsResultEntry keyed by a
 * UUID. A successful result is built from the row list and the request parameters. A failed one is
 * built from an error message. Both keep the PlatformTracer. Each row holds a name plus CPU and
 * memory figures for reclaimable, provisioned, recommended and size-to-add amounts, with CPU also
 * given in MHz for some of them. Rows are never partial and are ordered by their key alone.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.common.LDUID;

import java.util.List;
import java.util.UUID;

/**
 * Right sizing VMs result
 */
public class RightSizingVMsResult extends
    PaginationResult<RightSizingVMsParam.RightSizingFields, RightSizingVMsResult.RightSizingVMsResultEntry, UUID>
{
    private static final long serialVersionUID = -1173435515817201333L;

    /**
     * Builds a successful page. The superclass receives only the elements and param, so the tracer
     * is stored into the inherited tracer field afterwards.
     */
    public RightSizingVMsResult( List<RightSizingVMsResultEntry> elements, RightSizingVMsParam param,
            PlatformTracer tracer ) {
        super( elements, param );
        this.tracer = tracer;
    }


    /**
     * Builds an error result. The message and tracer both go to the superclass constructor, and no
     * elements are supplied.
     */
    public RightSizingVMsResult( String errorMsg, PlatformTracer tracer ) {
        super( errorMsg, tracer );
    }


    /**
     * One row of the page, identified by the LDUID and UUID passed to PaginationEntry. Every
     * numeric field starts at 0 until it is set.
     */
    public static class RightSizingVMsResultEntry extends PaginationEntry<RightSizingVMsResultEntry, UUID> {

        private static final long serialVersionUID = 1L;

        private String name;
        private double reclaimableCpu = 0;
        private double reclaimableCpuMhz = 0;

        private double reclaimableMemory = 0;

        private double provisionedCPU = 0;
        private double provisionedMem = 0;

        private double recommendedCpu = 0;
        private double recommendedCpuMhz = 0;
        private double recommendedMem = 0;

        private double sizeToAddCpu = 0;
        private double sizeToAddCpuMhz = 0;

        private double sizeToAddMem = 0;


        /**
         * Creates a row with only its identity. The name stays null and every figure stays 0 until
         * the setters are used.
         */
        public RightSizingVMsResultEntry(LDUID ldu, UUID objectUUID) {
            super(ldu, objectUUID);
        }


        /**
         * Fills the row from explicit values: reclaimableMem goes into reclaimableMemory and
         * provisionedCpu into provisionedCPU. Every figure is a double in a fixed order, so
         * swapped arguments still compile.
         */
        public RightSizingVMsResultEntry( LDUID ldu, UUID resourceID, String name,
                double reclaimableCpu, double reclaimableCpuMhz, double reclaimableMem, double provisionedCpu,
                double provisionedMem, double recommendedCpu,double recommendedMem, double sizeToAddCpu,
                double sizeToAddCpuMhz,
                double sizeToAddMem)
        {
            super(ldu, resourceID);
            this.name = name;

            this.reclaimableCpu = reclaimableCpu;
            this.reclaimableCpuMhz = reclaimableCpuMhz;
            this.reclaimableMemory = reclaimableMem;

            this.provisionedCPU = provisionedCpu;
            this.provisionedMem = provisionedMem;

            this.recommendedCpu = recommendedCpu;
            this.recommendedMem = recommendedMem;

            this.sizeToAddCpu = sizeToAddCpu;
            this.sizeToAddCpuMhz = sizeToAddCpuMhz;
            this.sizeToAddMem = sizeToAddMem;
        }


        /**
         * Rows are always complete, so pagination never treats one as a fragment of a larger row.
         */
        @Override
        public boolean isPartial() {
            return false;
        }


        /**
         * Returns false for any e, so no row is ever taken as a partial form of another.
         */
        @Override
        public boolean isPartialVersionOf(PaginationEntry<RightSizingVMsResultEntry, UUID> e) {
            return false;
        }


        /**
         * Orders rows by the inherited key only. Two rows with the same UUID key compare as 0 even
         * when all their figures differ.
         */
        @Override
        public int compareTo(RightSizingVMsResultEntry o) {
            if (this == o) {
                return 0;
            }
            // A null argument sorts before this row: returning 1 means this row is the greater
            // one.
            if (o == null) {
                return 1;
            }
            // Both keys are UUIDs; PaginationEntryComparator.compareValues decides their order.
            return PaginationEntryComparator.compareValues(this.key, o.key);
        }


        public String getName() {
            return name;
        }


        public void setName(String name) {
            this.name = name;
        }

        public double getReclaimableCpu() {
            return reclaimableCpu;
        }

        public void setReclaimableCpu(double reclaimableCpu) {
            this.reclaimableCpu = reclaimableCpu;
        }

        public double getReclaimableMemory() {
            return reclaimableMemory;
        }

        public void setReclaimableMemory(double reclaimableMemory) {
            this.reclaimableMemory = reclaimableMemory;
        }


        public double getReclaimableCpuMhz() {
            return reclaimableCpuMhz;
        }


        public void setReclaimableCpuMhz(double reclaimableCpuMhz) {
            this.reclaimableCpuMhz = reclaimableCpuMhz;
        }


        /**
         * @return the provisionedCPU
         */
        public double getProvisionedCPU() {
            return provisionedCPU;
        }


        /**
         * @param provisionedCPU the provisionedCPU to set
         */
        public void setProvisionedCPU( double provisionedCPU ) {
            this.provisionedCPU = provisionedCPU;
        }


        /**
         * @return the provisionedMem
         */
        public double getProvisionedMem() {
            return provisionedMem;
        }


        /**
         * @param provisionedMem the provisionedMem to set
         */
        public void setProvisionedMem( double provisionedMem ) {
            this.provisionedMem = provisionedMem;
        }


        /**
         * @return the recommendedCpu
         */
        public double getRecommendedCpu() {
            return recommendedCpu;
        }


        /**
         * @param recommenedCpu the recommenedCpu to set
         */
        public void setRecommendedCpu( double recommenedCpu ) {
            this.recommendedCpu = recommenedCpu;
        }


        /**
         * @return the recommendedCpuMhz
         */
        public double getRecommendedCpuMhz() {
            return recommendedCpuMhz;
        }


        /**
         * @param recommendedCpuMhz the recommendedCpuMhz to set
         */
        public void setRecommendedCpuMhz( double recommendedCpuMhz ) {
            this.recommendedCpuMhz = recommendedCpuMhz;
        }


        /**
         * @return the recommendedMem
         */
        public double getRecommendedMem() {
            return recommendedMem;
        }


        /**
         * @param recommendedMem the recommendedMem to set
         */
        public void setRecommendedMem( double recommendedMem ) {
            this.recommendedMem = recommendedMem;
        }


        public double getSizeToAddCpu() {
            return sizeToAddCpu;
        }


        public void setSizeToAddCpu( double sizeToAddCpu ) {
            this.sizeToAddCpu = sizeToAddCpu;
        }


        public double getSizeToAddCpuMhz() {
            return sizeToAddCpuMhz;
        }


        public void setSizeToAddCpuMhz( double sizeToAddCpuMhz ) {
            this.sizeToAddCpuMhz = sizeToAddCpuMhz;
        }


        public double getSizeToAddMem() {
            return sizeToAddMem;
        }


        public void setSizeToAddMem( double sizeToAddMem ) {
            this.sizeToAddMem = sizeToAddMem;
        }

    }
}
