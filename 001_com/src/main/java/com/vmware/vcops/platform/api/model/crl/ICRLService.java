package com.vmware.vcops.platform.api.model.crl;

import com.vmware.vcops.platform.api.PlatformResult;

/**
 * This is the public API for the CRL store. All clients that want to
 * interact with storing, updating CRL information
 * should use this API.
 */
public interface ICRLService {

   /**
    * Retrieve all CRL information from the CRL store, the result
    * will be in the "data" field of the result.  If there are no CRL in the store,
    * the data will be empty object.
    * 
    * @return the result which contains a list of CRLs {@link List}
    * @see List of {@link CRLResult#getData()} for the list of CRLs            
    */
   public CRLResult getAllCRLs();
   
   /**
    * Retrieve a single CRL from the CRL store, requiring a given thumbprint;
    * the result will be in the "data" field of the result.  If no CRL can
    * be found for the thumbprint, an error result will be returned.
    * 
    * @param thumbprint The host thumbprint {@link String}
    * @return the result of a single CRL {@link CRL} 
    */
   public CRLResult getCRLByThumbprint(String thumbprint);
   
   /** 
    * Add a CRL into CRL store
    * @param crl The CRL {@link CRL} to be added
    * @see {@link CRL} for the parameters of a single CRL to be added.
    * @return the inserted CRL information {@link PlatformResult#getData()}. If failed, the error message {@link PlatformResult#getError()} will be set.
    */
   public PlatformResult addCRL(CRL crl);
   
   /**
    * Delete a given CRL from the CRL store, requiring a thumbprint.
    * @param thumbprint "" to delete all the CRL, and host thumbprint to delete single CRL.
    * @return the deleted objects {@link PlatformResult#getData()}. If failed, the error message {@link PlatformResult#getError()} will be set.
    */
   public PlatformResult deleteCRL(String thumbprint);

}
