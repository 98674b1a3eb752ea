package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.LDUEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class SysLogResult extends PlatformResult {

   private static final long serialVersionUID = 222258954699872540L;
   private String host;
   private Integer port;
   private String clusterName;
   private Boolean sslEnabled;
   private String sslCertPath;

   public enum SyslogProtocol {
      cfapi, syslog
   };

   private SyslogProtocol  protocol;
   /**
    * Map containing key as the log forwarding entity and value as its forwarding state
    * (true: forwarding enabled, false: forwarding disabled).
    */
   private Map<LDUEntity.Entity, Boolean> entityForwardingStates;

   public SysLogResult() {
      // No op
   }

   public SysLogResult(String msg, PlatformTracer tracer) {
      super(msg, tracer);
   }

   /**
    * False for a null or empty map, otherwise true once any entity maps to true. Example:
    * {A=false, B=true} gives true, {A=false} gives false.
    */
   public Boolean isLogForwardingEnabled() {
      // Log forwarding is considered enabled as long as at least one entity
      // is configured to be enabled.
      if (null == entityForwardingStates || entityForwardingStates.isEmpty()) {
         return false;
      }

      // Values are unboxed here; setEntitiesForwardingState only ever stores non-null booleans.
      for (boolean entityForwarding : entityForwardingStates.values()) {
         if (entityForwarding) {
            return true;
         }
      }
      return false;
   }

   public String getHost() {
      return host;
   }

   public void setHost(String sysLogHost) {
      this.host = sysLogHost;
   }

   public Integer getPort() {
      return port;
   }

   public void setPort(Integer sysLogPort) {
      this.port = sysLogPort;
   }

   public String getClusterName() {
      return clusterName;
   }

   public void setClusterName(String clusterName) {
      this.clusterName = clusterName;
   }

   /**
    * Boxed, so this returns null rather than false while unset; the same holds for the port.
    */
   public Boolean isSslEnabled() {
      return sslEnabled;
   }

   public void setSslEnabled(Boolean sslEnabled) {
      this.sslEnabled = sslEnabled;
   }

   public SyslogProtocol getProtocol() {
      return protocol;
   }

   public void setProtocol(SyslogProtocol protocol) {
      this.protocol = protocol;
   }

   public String getSslCertPath() {
      return sslCertPath;
   }

   public void setSslCertPath(String sslCertPath) {
      this.sslCertPath = sslCertPath;
   }

   /**
    * Null until the first accepted entity is set; returned by reference.
    */
   public Map<LDUEntity.Entity, Boolean> getEntityForwardingStates() {
      return entityForwardingStates;
   }

   /**
    * Set the entity and corresponding forwarding state. Entities that are null or
    * not log forwarding entities are ignored.
    *
    * @param entityType
    *           the entity, see {@link LDUEntity.Entity}.
    * @param entityForwardingState
    *           the forwarding state for that entity
    */
   public void setEntitiesForwardingState(LDUEntity.Entity entityType, boolean entityForwardingState) {
      // Null and non-forwarding entities are dropped without error, so the map only ever holds
      // forwarding entities.
      if (null != entityType && entityType.isLogForwardingEntity()) {
         if (null == entityForwardingStates) {
            // Created on the first accepted entity. LinkedHashMap keeps first-insertion order;
            // setting an entity again replaces its state without moving it.
            entityForwardingStates = new LinkedHashMap<LDUEntity.Entity, Boolean>();
         }
         entityForwardingStates.put(entityType, entityForwardingState);
      }
   }
}
