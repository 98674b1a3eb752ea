/*
 * Holds the data migration record: a version number, a creation time and the list of participating
 * nodes, mapped to JSON with snake_case names through Jackson annotations. toString renders the
 * object as JSON, and that text is what the document service stores and later parses back.
 * hashCode and equals throw CasaException, so instances cannot serve as hash keys or be compared
 * for equality.
 */
package com.vmware.vcops.casa.datamigration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data Migration JSON document
 */
public class DataMigrationDocument {

  @JsonProperty("document_version")
  private int version;
  
  @JsonProperty("document_time")
  private Date timeStamp;
  
  @JsonProperty("nodes")
  List<DataMigrationNode> nodes;

  public List<DataMigrationNode> getNodes() {
    return nodes;
  }
  
  @Override
  public String toString() {
    return StrFunction.toJson(this);
  }

  @Override
  public int hashCode() {
    throw new CasaException("Object hashing by DataMigrationDocument is not allowed.");
  }

  @Override
  public boolean equals(Object obj) {
    throw new CasaException("Object equality ckeck for DataMigrationDocument is not allowed.");
  }

  /**
   * @param version the version to set
   */
  public void setVersion(int version) {
    this.version = version;
  }

  /**
   * @return the version
   */
  public int getVersion() {
    return version;
  }
  
  /**
   * @param timeStamp the time stamp to set
   */
  public void setTimeStamp(Date timeStamp) {
    this.timeStamp = timeStamp;
  }
  
  /**
   * @return the timeStamp
   */
  public Date getTimeStamp() {
    return timeStamp;
  }
  
  /**
   * @param nodes  nodes to set
   */
  public void setNodes(List<DataMigrationNode> nodes) {
    // A null argument is ignored and any existing list is kept, so nodes cannot be cleared back to
    // null through this setter.
    if (null == nodes) {
      return;
    }
    
    // The list is copied into a new ArrayList, so later changes to the caller's list do not alter
    // the document.
    this.nodes = new ArrayList<DataMigrationNode>();
    this.nodes.addAll(nodes);
  }

}
