package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.common.CredentialKey;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

/**
 * Holds keys of one of several types (resource/supermetric/credential/maintenance schedule),
 * the type being given in {@link #type}, together with LDU IDs.
 */
public class KeysParam<T> implements Serializable {
   private static final long serialVersionUID = -4566549441781297663L;

   public final KeyTypeEnum type;

   /**
    * Contains keys themselves, actual type of keys given in {@link #type}
    */
   public Collection<T> keys;

   /**
    * Contains LDU IDs 
    */
   public Set<LDUID> lduIds;

   /**
    * Private, so instances come only from the factories below. Each factory ties the generic key
    * type to its KeyTypeEnum value. keys and lduIds start null, and callers assign them afterward.
    */
   private KeysParam(KeyTypeEnum type) {
      this.type = type;
   }

   public static KeysParam<ResourceKey> createResourceKeysParam() {
      return new KeysParam<ResourceKey>(KeyTypeEnum.RESOURCE_KEY);
   }

   /**
    * Super-metric and maintenance-schedule keys are both Strings, so only type tells them apart.
    */
   public static KeysParam<String> createSuperMetricKeysParam() {
      return new KeysParam<String>(KeyTypeEnum.SUPER_METRIC_KEY);
   }

   public static KeysParam<CredentialKey> createCredentialKeysParam() {
      return new KeysParam<CredentialKey>(KeyTypeEnum.CREDENTIAL_KEY);
   }

   public static KeysParam<String> createMaintScheduleKeysParam() {
      return new KeysParam<String>(KeyTypeEnum.MAINTENANCE_SCHEDULE_KEY);
   }

   public enum KeyTypeEnum {
      RESOURCE_KEY, SUPER_METRIC_KEY, CREDENTIAL_KEY, MAINTENANCE_SCHEDULE_KEY
   }
}
