/*
 * Reads a VM template's virtual hardware and reports its memory, CPU core count, disk count and
 * total disk size to the adapter. Callers first pass a client to setVCDClient and then call getVm,
 * which fetches the template VM by its id from the resource configuration. After that,
 * processMetrics finds the hardware section and walks its items. Memory and CPU values are sent as
 * soon as they are found. Disks are counted and their sizes summed, and both results are sent
 * after the loop.
 */
package com.vmware.vcops.adapter3.vchs;

import com.vmware.vcops.adapter3.hcm.MetricProcessor;
import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.vcloud.api.rest.schema.VmType;
import com.vmware.vcloud.api.rest.schema.ovf.RASDType;
import com.vmware.vcloud.api.rest.schema.ovf.SectionType;
import com.vmware.vcloud.api.rest.schema.ovf.VirtualHardwareSectionType;
import com.vmware.vcops.adapter3.vchs.client.VCDClient;

import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class VMTemplateMetricProcessor extends MetricProcessor<VCHSAdapter> {

    VCDClient vcloudClient = null;
    VmType vm = null;

    public static final MetricKey MK_CPU_CORECOUNT = new MetricKey("cpu", "corecount");
    public static final MetricKey MK_MEM_ALLOCATED = new MetricKey("mem", "allocated");
    public static final MetricKey MK_DISK_COUNT = new MetricKey("disk", "count");
    public static final MetricKey MK_DISK_ALLOCATED = new MetricKey("disk", "allocated");

    /**
     * This names the "capacity" attribute in the vCloud 1.5 namespace, which holds each disk's
     * size on its host resource.
     */
    private static final QName capacityName = new QName("http://www.vmware.com/vcloud/v1.5", "capacity", "vcloud");

    public VMTemplateMetricProcessor(AdapterBase adapter, ResourceConfig resConf) {
        super(adapter, resConf);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void processMetrics() {
        // Without a prior getVm call, vm stays null and no metrics are produced.
        if (vm != null) {
            VirtualHardwareSectionType virtualHardwareSection = null;
            List<JAXBElement<? extends SectionType>> sections = vm.getSection();
            for (JAXBElement<? extends SectionType> section : sections) {
                // Only the first section whose local name matches, ignoring case, is used.
                if (section.getName().getLocalPart().equalsIgnoreCase("VirtualHardwareSection")) {
                    virtualHardwareSection = (VirtualHardwareSectionType) section.getValue();
                    break;
                }
            }
            if (virtualHardwareSection != null) {
                List<RASDType> rasdItems = virtualHardwareSection.getItem();
                int virtualDiskCount = 0;
                int virtualDisksCapacityMB = 0;
                for (RASDType rasdItem : rasdItems) {
                    // Hardware items without a description are ignored whatever their type.
                    if (rasdItem.getDescription() != null) {
                        // The resource type must be a numeric string, or parseInt throws and the
                        // remaining items are not processed.
                        switch (Integer.parseInt((rasdItem.getResourceType().getValue()))) {
                        case 4: // memory
                            adapter.addMetricData(resourceConfig,
                                    new MetricData(MK_MEM_ALLOCATED, currentCollectionTime, rasdItem.getVirtualQuantity()
                                            .getValue().doubleValue()));
                            break;
                        case 3: // processor
                            adapter.addMetricData(resourceConfig,
                                    new MetricData(MK_CPU_CORECOUNT, currentCollectionTime, rasdItem.getVirtualQuantity()
                                            .getValue().doubleValue()));
                            break;
                        case 17: // disk drive
                            virtualDiskCount++;
                            // Only the first host resource of a disk is read, and its capacity
                            // string is parsed as megabytes.
                            virtualDisksCapacityMB += Integer.parseInt(rasdItem.getHostResource().get(0)
                                    .getOtherAttributes().get(capacityName));
                            break;
                        default:
                            break;
                        }
                    }
                }
                // The disk metrics are sent whenever the hardware section exists, so a template
                // with no disks reports a count of 0 and 0 allocated.
                adapter.addMetricData(resourceConfig, new MetricData(MK_DISK_COUNT, currentCollectionTime, virtualDiskCount));
                // Dividing by 1024 turns MB into GB. For example, disks of 10240 and 20480 MB give
                // a count of 2 and 30.0 allocated.
                adapter.addMetricData(resourceConfig, new MetricData(MK_DISK_ALLOCATED, currentCollectionTime, virtualDisksCapacityMB / 1024d));
            }
        }
    }

    public void setVCDClient(VCDClient vcloudClient) {
        this.vcloudClient = vcloudClient;
    }

    /**
     * This loads the VM rather than returning it, and it needs the client set beforehand. The
     * "VmTemplateId" value is put after "vm-" in the template path, so an id of "x1" requests
     * "/api/vAppTemplate/vm-x1".
     */
    public void getVm() {
        String vmId = VCHSUtil.getVCHSResourceIdByName(this.resourceConfig, "VmTemplateId");
        this.vm = vcloudClient.getVm("/api/vAppTemplate/vm-" + vmId);
    }

    public VCDClient getVCloudClient() {
        return this.vcloudClient;
    }


}
