/*
 * Reads and writes the single data migration document that DocumentDAO keeps under
 * DocName.DATA_MIGRATION as JSON text. A missing document, or the literal "{}", yields an empty
 * document with version -1 and the current time. createDocument takes the stored version plus one,
 * resolves each node UUID to its slice IP through the cluster manager, marks each node STARTED and
 * stores the result. putDocument stores a given document even when its version is older than the
 * stored one, logging a warning in that case.
 */
package com.vmware.vcops.casa.datamigration;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocumentDAO;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DataMigrationDocumentService {

  private DocumentDAO  documentDAO;
  private CasaClusterManager casaClusterManager;
  private Logger logger = LoggerFactory.getLogger(DataMigrationDocumentService.class);

  public DataMigrationDocument getDocument() {
    // A null result means nothing has been stored yet, and it is turned into an empty document
    // before the JSON parser is reached.
    String document = documentDAO.get(DocName.DATA_MIGRATION);
    if (null == document) {
      return getEmptyDocument();
    }
    return getDocumentFromJSON(document);
  }

  public DataMigrationDocument getDocumentFromJSON(String json) {
    // Null or empty text throws rather than returning an empty document; getDocument avoids this
    // for the null case by checking first.
    if (null == json || true == json.isEmpty()) {
       throw new CasaException("Failed to unmarshall NULL json to DataMigrationDocument.");
    }
    
    // Only the exact text "{}" takes this branch, so such a document gets version -1 rather than
    // Jackson's int default of 0.
    if (json.equals("{}")) {
      return getEmptyDocument();
    }

    ObjectMapper mapper = CasaBeanFactory.getObjectMapper();
    try {
      DataMigrationDocument document = mapper.readValue(json, DataMigrationDocument.class);
      return document;
    } catch (IOException ex) {
      throw new CasaException("Failed to unmarshall json: '" + json +
              " ' to DataMigrationDocument. " + ex.getMessage());
    }
  }

  public DataMigrationDocument createDocument(List<String> nodeUUIDs) throws CasaException {
    DataMigrationDocument currentDocument = getDocument();
    logger.info("Data migration service current document is: " + currentDocument.toString());
    // Chains versions from whatever is stored: no stored document gives -1, so the new one is 0; a
    // stored version 4 gives 5.
    int version = currentDocument.getVersion();
    DataMigrationDocument document = getEmptyDocument();
    document.setVersion(version + 1);

    List<DataMigrationNode> nodes = new ArrayList<DataMigrationNode>();
    for (String UUID: nodeUUIDs) {
      DataMigrationNode node = new DataMigrationNode();
      node.setUUID(UUID);
      // Any UUID without a slice or an IP throws before documentDAO.put is reached, so a failed
      // call leaves the stored document unchanged.
      Slice slice = casaClusterManager.getSlice(UUID);
      if (null == slice) {
        throw new CasaException("Failed to create data migration document: "
                + "CaSA doc returned NULL slice for: " +  UUID);
      }
      String IP = slice.getIpAddress();
      if (null == IP) {
        throw new CasaException("Failed to create data migration document: "
               + "CaSA doc returned NULL IP for slice: " +  UUID);
      }
      node.setIP(IP);
      node.setDataMigrationState(DataMigrationState.STARTED);
      nodes.add(node);
    }
    
    // An empty UUID list still sets an empty (non-null) node list, because setNodes copies any
    // non-null list.
    document.setNodes(nodes);
    
    logger.info("Data migration service new document is: " + document.toString());
    
    documentDAO.put(DocName.DATA_MIGRATION, document.toString());
    
    return document;
  }
  
  public void distributeDocument(DataMigrationDocument document, String IP) throws CasaException {
    // Does nothing
  }
  
  public void putDocument(DataMigrationDocument document) throws CasaException {
    if (null == document) {
      throw new CasaException("Skipping to update data migration document: NULL document");
    }
    
    DataMigrationDocument currentDocument = getDocument();
    logger.info("Updating data migration document, current document is: " + currentDocument.toString());
    // The version comparison only logs a warning; the document is written in either case.
    if (currentDocument.getVersion() > document.getVersion()) {
      logger.warn("Data migration new document has older version: overwriting anyway");
    }
    
    documentDAO.put(DocName.DATA_MIGRATION, document.toString());
  }
   
  
  private DataMigrationDocument getEmptyDocument() {
    DataMigrationDocument document = new DataMigrationDocument();
    // Version -1 marks "no document", so the first createDocument produces version 0.
    document.setVersion(-1);
    document.setTimeStamp(new Date());
    return document;
  }
  
  public void setDocumentDAO(DocumentDAO documentDAO) {
    this.documentDAO = documentDAO;
  }
  
  public void setCasaClusterManager(CasaClusterManager casaClusterManager) {
    this.casaClusterManager = casaClusterManager;
  }

}
