package com.vmware.vcops.casa.sysadmin.status;

/**
 * A sub status is reported in addition to the main status.
 */
public enum SubStatus
{
   /**
    * Used when no sub status applies beside the main status.
    */
   NOT_APPLICABLE, 
   
   /**
    *	The cluster is rebalancing with HA replication.
    */
   REPLICATING_HA,
   
   /**
    * 	The cluster is rebalancing.
    */
   REBALANCING
}
