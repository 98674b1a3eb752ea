package com.vmware.vcops.platform.api.model.metering;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A Collection of all metering item names used in platform. Subdivided with Collections representing the different
 * groups
 */
public interface MeteringItemNames {

   /**
    * Each value below is the key string of one metering item. A new constant belongs to no group
    * until it is added to one of the getters below.
    */
   String CPU = "cpu";
   String VCPU = "vcpu";
   String MEMORY = "memory";
   String NETWORKTRANSMIT = "networkTransmit";
   String NETWORKRECEIVE = "networkReceive";
   String NETWORKTRANSMITRATE = "networkTransmitRate";
   String NETWORKTRANSMITRATEPERCENTILE95 = "networkTransmitRatePercentile95";
   String NETWORKTRANSMITRATEAVG = "networkTransmitRateAverage";
   String NETWORKRECEIVERATE = "networkReceiveRate";
   String NETWORKRECEIVERATEPERCENTILE95 = "networkReceiveRatePercentile95";
   String NETWORKRECEIVERATEAVG = "networkReceiveRateAverage";
   String DISTRIBUTEDFIREWALL = "distributedFirewall";
   String EDGEHA = "edgeHA";
   String EDGEIP = "edgeIP";
   String EDGEIPV6 = "edgeIPV6";
   String EDGEDHCP = "edgeDHCP";
   String EDGENAT = "edgeNAT";
   String EDGEIPSEC = "edgeIPSec";
   String EDGESSLVPN = "edgeSSLVPN";
   String EDGEL2VPN = "edgeL2VPN";
   String EDGELB = "edgeLB";
   String EDGEFIREWALL = "edgeFirewall";
   String STATICROUTING = "staticRouting";
   String OSPFROUTING = "ospfRouting";
   String BGPROUTING = "bgpRouting";
   String STORAGE = "storage";
   String FIXEDPRICE = "fixedPrice";
   String OVDCFIXEDPRICE = "oVdcFixedPrice";
   String IPCOUNT = "ipCount";
   String NATIPCOUNT = "natIpCount";
   //CP starts
    String STORAGECOST = "storageCost";
    String MEMORYCOST = "memoryCost";
    String CPUCOST = "cpuCost";
    String ADDITIONALCOST = "additionalCost";
    //CP ends

   String STORAGEPOLICIES = "storagePolicies";
   String GUESTOSES = "guestOSs";
   String EDGESIZE = "edgeSize";
   // CP starts
    String BLUEPRINT = "blueprint";
    String SIZINGPOLICY = "sizingPolicy";
    String REPLICATIONPOLICIES = "replicationPolicy";
    //CP ends

   String VMTAGS = "vmTags";
   String METADATAS = "metaDatas";
   String OVDCMETADATAS = "oVdcMetaDatas";
   String CUSTOMPROPERTIES = "customProperties";
   //CP Starts
   String STORAGCOSTCP = "storageCostCP";
   String MEMORYCOSTCP = "memoryCostCP";
   String CPUCOSTCP = "cpuCostCP";
   String ADDITIONALCOSTCP = "additionalCostCP";
   String STORAGECOSTVMTAGS = "storageCostVmTags";
   String MEMORYCOSTVMTAGS = "memoryCostVmTags";
   String CPUCOSTVMTAGS = "cpuCostVmTags";
   String ADDITIONALCOSTVMTAGS = "additionalCostVmTags";
   //CP Ends

   String VMCREATION = "vmCreation";
   String VMCREATIONWITHINDAY = "vmCreationWithinDay";

   String VMTAGSONETIME = "vmTagsOneTime";
   String CUSTOMPROPERTIESONETIME = "customPropertiesOneTime";
   String METADATASONETIME = "metaDatasOneTime";
   String OVDCMETADATASONETIME = "oVdcMetaDatasOneTime";

   String VMTAGSRATEFACTOR = "vmTagsRateFactor";
   String CUSTOMPROPERTIESRATEFACTOR = "customPropertiesRateFactor";
   String METADATASRATEFACTOR = "metaDatasRateFactor";


   /**
    * Item names which values can be applied to SymphonyBean metering methods
    */
   static Collection<String> getMeteringItemNames() {
      // Plain metering items, each priced by a single Metering. Counts 34 names. The one-time,
      // named, tag-based and rate-factor names are kept out of this set.
      return ImmutableSet.of(CPU, VCPU, MEMORY, DISTRIBUTEDFIREWALL, IPCOUNT, NATIPCOUNT,
            NETWORKTRANSMIT, NETWORKTRANSMITRATE, NETWORKTRANSMITRATEPERCENTILE95,
            NETWORKTRANSMITRATEAVG, NETWORKRECEIVE, NETWORKRECEIVERATE, NETWORKRECEIVERATEPERCENTILE95,
            NETWORKRECEIVERATEAVG, EDGEHA, EDGEIP, EDGEIPV6, EDGEDHCP, EDGENAT, EDGEIPSEC, EDGESSLVPN,
            EDGEL2VPN, EDGELB, EDGEFIREWALL,STATICROUTING,OSPFROUTING,BGPROUTING, 
            STORAGE, FIXEDPRICE,OVDCFIXEDPRICE , STORAGECOST, MEMORYCOST, CPUCOST, ADDITIONALCOST);
   }

   /**
    * add linked hashMap types, which contain keys and value entries, not directly addressed by Symphony
    */
   static Collection<String> getNamedMeteringItemNames() {
      // Items whose value is itself keyed by a name, one Metering per key, rather than a single
      // Metering.
      return ImmutableSet.of(STORAGEPOLICIES,
            GUESTOSES, EDGESIZE,SIZINGPOLICY,//CP
            BLUEPRINT,REPLICATIONPOLICIES//CP
            );
   }

   /**
    * Includes OVDCMETADATAS and the cost items that getTagBasedPolicyItemNames leaves out.
    */
   static Collection<String> getTagBasedMeteringItemNames() {
      return ImmutableSet.of(VMTAGS, METADATAS, CUSTOMPROPERTIES, OVDCMETADATAS,
    		  STORAGCOSTCP,MEMORYCOSTCP,CPUCOSTCP,ADDITIONALCOSTCP,STORAGECOSTVMTAGS,MEMORYCOSTVMTAGS,CPUCOSTVMTAGS,ADDITIONALCOSTVMTAGS
      );
   }

   /**
    * A subset of getTagBasedMeteringItemNames. OVDCMETADATAS and the cost items are excluded.
    */
   static Collection<String> getTagBasedPolicyItemNames() {
       return ImmutableSet.of(VMTAGS, METADATAS, CUSTOMPROPERTIES);
    }

   /**
    * One time metering items which will be applied a fixed cost when some action has occurred
    */
   static Collection<String> getOneTimeMeteringItemNames() {
      return ImmutableSet
            .of(VMCREATION, VMCREATIONWITHINDAY);

   }

   /**
    * Tag based one time metering items. See {@link #getTagBasedMeteringItemNames()}, only a different context.
    */
   static Collection<String> getTagBasedOneTimeMeteringItemNames() {
      return ImmutableSet
            .of(VMTAGSONETIME, CUSTOMPROPERTIESONETIME, METADATASONETIME, OVDCMETADATASONETIME);
   }

   //CP starts
   /**
    * Metering items for which we support applying rate factors
    */
   static Collection<String> getRateFactorApplicableMeteringItemNames() {
      // Builds a new mutable ArrayList on every call, so callers may change it without touching
      // the immutable sets. The three groups share no names today, giving 34 + 6 + 12 = 52
      // entries. Any overlap added later would appear twice, because a list keeps duplicates.
      Collection<String> allMeteringItemNames = new ArrayList<>();
      allMeteringItemNames.addAll(getMeteringItemNames());
      allMeteringItemNames.addAll(getNamedMeteringItemNames());
      allMeteringItemNames.addAll(getTagBasedMeteringItemNames());
      return allMeteringItemNames;
   }

   /**
    * Metering items for which we support configuring tag based rate factors
    */
   static Collection<String> getTagBasedRateFactorItemNames() {
      // These names are not part of getRateFactorApplicableMeteringItemNames.
      return ImmutableSet.of(VMTAGSRATEFACTOR, CUSTOMPROPERTIESRATEFACTOR, METADATASRATEFACTOR);
   }
   //CP ends

   /**
    * All one time metering items, both plain and tag based
    */
   static Collection<String> getAllOneTimeMeteringItemNames() {
      // A new mutable list on each call: the 2 plain one-time names first, then the 4 tag-based
      // ones, 6 in all.
      Collection<String> allOneTimeMeteringItemNames = new ArrayList<>();

      allOneTimeMeteringItemNames.addAll(getOneTimeMeteringItemNames());

      allOneTimeMeteringItemNames.addAll(getTagBasedOneTimeMeteringItemNames());

      return allOneTimeMeteringItemNames;
   }
}
