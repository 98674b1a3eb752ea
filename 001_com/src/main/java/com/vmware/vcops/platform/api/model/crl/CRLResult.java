/*
 * Holds the CRL entries returned by a CRL store operation, plus a flag telling whether an entry
 * already existed. getCRLs returns the live internal list, so entries added later through addCRL
 * show up in any list a caller got earlier.
 */
package com.vmware.vcops.platform.api.model.crl;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;
import java.util.List;

public class CRLResult extends PlatformResult {
    
   private static final long serialVersionUID = 1L;
   
   
   private List<CRL> CRLs = new ArrayList<CRL>();
   private boolean alreadyExists = false;

   public CRLResult(PlatformTracer platformTracer) {
      super(platformTracer);
      
   }
   public List<CRL> getCRLs() {
      return CRLs;
   }
   
   /**
    * A null argument empties the current list in place. Any other list is copied into a fresh
    * ArrayList, so later edits to the caller's list do not reach this result.
    */
   public void setCRLs(List<CRL> crls) {
      if(crls == null) {
         CRLs.clear();      
      }
      else {        
         CRLs = new ArrayList<CRL>(crls);
      }
   }
   
   public void addCRL(CRL crl) {
      CRLs.add(crl);
   }
   
   /**
    * check if is already exists
    * @return true: already exists; false: not exists
    */
   public boolean alreadyExists() {      
      return alreadyExists;
   }
   
   public void setAlreadyExists(boolean alreadyExists) {
      this.alreadyExists = alreadyExists;
   }

}
