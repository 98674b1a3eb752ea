/*
 * Builds a vCloud org VDC network object and, on load, turns each IP range of its IP scopes into
 * an IPRange sub-object keyed "start-end". Each IPRange reports three counts: allocated (addresses
 * in the range), used (VM addresses that fall inside it) and free (allocated minus used). It
 * publishes them on itself and also on the owning network. All ranges share one VM resource list,
 * and each range removes the VMs it matched. So ranges loaded earlier claim VMs first, and the
 * caller's list must be modifiable.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.vcloud.api.rest.schema.IpRangeType;
import com.vmware.vcloud.api.rest.schema.IpRangesType;
import com.vmware.vcloud.api.rest.schema.IpScopeType;
import com.vmware.vcloud.api.rest.schema.OrgVdcNetworkType;
import com.vmware.vcloud.api.rest.schema.QueryResultOrgVdcNetworkRecordType;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMUtil;
import com.vmware.vcops.adapter3.hcm.VMMetricProcessor;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.util.Subnet;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class OrgVdcNetwork extends NSXObject {
   private String href;
   private String vdcId; // org vdc network's owner vdc id
   
   public OrgVdcNetwork(String id, String type, Logger logger) {
      super(id, type, logger);
   }
   
   public OrgVdcNetwork(QueryResultOrgVdcNetworkRecordType network, Logger logger) {
      // The id is parsed from the record's href and the type is fixed to "VCHSVDC_Network"; vdcId
      // comes from parsing the record's vdc href the same way.
      super(HCMUtil.parseIdFromHref(network.getHref()), "VCHSVDC_Network", logger);
      
      putName(network.getName());
      href = network.getHref();
      vdcId = HCMUtil.parseIdFromHref(network.getVdc());
   }
   
   public String getHref() {
      return href;
   }

   public void setHref(String href) {
      this.href = href;
   }

   public String getVdcId() {
      return vdcId;
   }

   public void setVdcId(String vdcId) {
      this.vdcId = vdcId;
   }

   public NSXObjectMap<IPRange> getIpRanges() {
      return ipRanges;
   }

   public void load(OrgVdcNetworkType network, List<ResourceConfig> vmResData) {
      // get IPRanges
      if (network.getConfiguration() == null 
            || network.getConfiguration().getIpScopes() == null) {
         // Returning before startUpdate leaves any ranges from an earlier load untouched when the
         // network has no configuration or no IP scopes.
         return;
      }
      
      // The ranges are built and marked active only between this call and endUpdate, so both ends
      // of the bracket must stay around the loop.
      ipRanges.startUpdate();
      
      for (IpScopeType ipScope : network.getConfiguration().getIpScopes().getIpScope()) {
         IpRangesType ipRangesType = ipScope.getIpRanges();
         
         if (ipRangesType == null) {
            // A scope without IP ranges is skipped, but the other scopes are still read.
            continue;
         }
         
         for (IpRangeType ipRangeType : ipRangesType.getIpRange()) {
            String startAddress = ipRangeType.getStartAddress();
            String endAddress = ipRangeType.getEndAddress();
            
            String key = startAddress + "-" + endAddress;
            IPRange ipRange = new IPRange(key, this);
            
            // vmResData is passed through and shrunk by this call, so a later range in the loop
            // never sees VMs already counted here.
            ipRange.load(startAddress, endAddress, vmResData);
            
            ipRanges.put(key, ipRange);
            ipRanges.markActive(ipRange);
         }
      }
      ipRanges.endUpdate();
   }

   public class IPRange extends NSXSubObject {
      private Subnet subnet;
      
      public IPRange(String id, OrgVdcNetwork container) {
         super(id, "IpRange", container, container.logger);
      }
      
      public void load(String startAddress, String endAddress, List<ResourceConfig> vmResources) {
         // A new Subnet is made on every load, so bounds from an earlier load never carry over.
         subnet = new Subnet();
         String ipRange = startAddress + " - " + endAddress;
         subnet.extract(startAddress + "-" + endAddress);
         subnet.setIpRange(ipRange);
         putName(ipRange);
         
         // Allocated IPs
         long allocated = subnet.getEndAddress() - subnet.getStartAddress() + 1;
         
         // Used
         long used = 0;
         // Free is derived from this count: for subnet bounds 100 and 109, allocated is 109 - 100
         // + 1 = 10, and 3 matches leave 7 free.
         used = numVMsOnIPRange(vmResources);
         
         // Free
         long free = allocated - used;
         
         VMMetric metric = new VMMetric("allocated", allocated, 0L, 0);
         putMetrics(NSXConstants.METRIC_IPRANGE_ALLOCATED, 
               Collections.singletonList(metric));
         
         // Also copy the aggregate onto the container object.
         getContainerObject().putMetrics(NSXConstants.METRIC_IPRANGE_ALLOCATED, 
               Metric.MetricType.AGGREGATE_TOTAL, Collections.singletonList(metric), null);
         
         metric = new VMMetric("used", used, 0L, 0);
         putMetrics(NSXConstants.METRIC_IPRANGE_USED, 
               Collections.singletonList(metric));
         
         // Also copy the aggregate onto the container object.
         getContainerObject().putMetrics(NSXConstants.METRIC_IPRANGE_USED, 
               Metric.MetricType.AGGREGATE_TOTAL, Collections.singletonList(metric), null);
         
         metric = new VMMetric("free", free, 0L, 0);
         putMetrics(NSXConstants.METRIC_IPRANGE_FREE, 
               Collections.singletonList(metric));
         
         // Also copy the aggregate onto the container object.
         getContainerObject().putMetrics(NSXConstants.METRIC_IPRANGE_FREE, 
               Metric.MetricType.AGGREGATE_TOTAL, Collections.singletonList(metric), null);
      }

      /**
       * The count goes up once per matching address, not once per VM. A VM whose property lists
       * two addresses inside this range adds 2, and it is queued for removal twice.
       */
      private long numVMsOnIPRange(List<ResourceConfig> vmResources) {
         long numVMs = 0L;
         List<ResourceConfig> canRemoveResources = new ArrayList<ResourceConfig>();
         
         // for each VM's ipaddress attribute
         for (ResourceConfig res : vmResources) {
            Map<MetricKey, MetricData> propertyMap = res.getPropertyData();
            
            // Need to ensure propertyMap and property (Not a Number case) are both present in the input map. 
            if (propertyMap == null || !propertyMap.containsKey(VMMetricProcessor.MK_NET_IP_ADDRESS)) {
               continue;
            }
            
            // canonical form of the address is like "ipaddr1,ipaddr2,..."
            String addresses = propertyMap.get(VMMetricProcessor.MK_NET_IP_ADDRESS).getStringValue();
            String[] ipAddresses = StringUtils.split(addresses, ",");
            for (int i = 0; i < ipAddresses.length; ++i) {
               try {
                  // InetAddress.getByName parses a literal address directly, but a host name would
                  // trigger a name lookup.
                  if (subnet.isInSubnet(InetAddress.getByName(ipAddresses[i]))) {
                     // increment numVMs and remove this vm from collected vm data objects as we don't have to 
                     //  iterate over these again
                     numVMs++;
                     canRemoveResources.add(res);
                  }
               } catch (UnknownHostException e) {
                  // Only the bad token is skipped; the VM's other addresses are still checked.
                  logger.debug("Unparsable IP address property found in VM: "+ res.getResourceName());
               }
            }
         }
         // Removal is deferred until after the loop because removing from vmResources inside the
         // for-each would throw ConcurrentModificationException.
         vmResources.removeAll(canRemoveResources);
         return numVMs;
      }
   }
   
   /**
    * Holds one IPRange per distinct "start-end" key, filled only by load.
    */
   private NSXObjectMap<IPRange> ipRanges = new NSXObjectMap<>();
}
