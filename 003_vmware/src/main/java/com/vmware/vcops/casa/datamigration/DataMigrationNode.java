package com.vmware.vcops.casa.datamigration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.function.StrFunction;

/**
 * Data Migration Node representation in data migration document
 */
class DataMigrationNode {
  
  /**
   * The JsonProperty names fix the stored document keys. Changing one means existing stored
   * documents no longer map to this field.
   */
  @JsonProperty("uuid")
  private String UUID;
  
  @JsonProperty("ip")
  private String IP;

  @JsonProperty("migration_state")
  private DataMigrationState dataMigrationState;
  
  /**
   * Null unless a failure reason is set.
   */
  @JsonProperty("migration_failure_reason")
  private String migrationFailureReason;
  
  @Override
  public String toString() {
    return StrFunction.toJson(this);
  }

  /**
   * hashCode and equals throw, so nodes cannot be hash keys or be found with List.contains.
   */
  @Override
  public int hashCode() {
    throw new CasaException("Object hashing by DataMigrationNode is not allowed.");
  }

  @Override
  public boolean equals(Object obj) {
    throw new CasaException("Object equality ckeck for DataMigrationNode is not allowed.");
  }
  
  /**
   * @param UUID the uuid to set
   */
  public void setUUID(String UUID) {
    this.UUID = UUID;
  }

  /**
   * @return the uuid
   */
  public String getUUID() {
    return UUID;
  }

  /**
   * @param IP the IP to set
   */
  public void setIP(String IP) {
    this.IP = IP;
  }

  /**
   * @return the IP
   */
  public String getIP() {
    return IP;
  }

  /**
   * @param dataMigrationState the dataMigrationState to set
   */
  public void setDataMigrationState(DataMigrationState dataMigrationState) {
    this.dataMigrationState = dataMigrationState;
  }

  /**
   * @return the dataMigrationState
   */
  public DataMigrationState getDataMigrationState() {
    return dataMigrationState;
  }
  
  /**
   * @param migrationFailureReason the migrationFailureReason to set
   */
  public void setMigrationFailureReason(String migrationFailureReason) {
    this.migrationFailureReason = migrationFailureReason;
  }

  /**
   * @return the migrationFailureReason
   */
  public String getMigrationFailureReason() {
    return migrationFailureReason;
  }
}
