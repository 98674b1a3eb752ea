/*
 * Two holder types for the federated call path. FederatedRequest carries the FederationArguments
 * meant for an LDU, and FederatedResponse carries the LDUResult that comes back. Each type has a
 * no-argument constructor that leaves its field null.
 */
package com.vmware.vcops.federation;

public class FederationMarshaller {

  
  public static class FederatedRequest {
    
    private FederationArguments federationArguments;
    
    public FederatedRequest(FederationArguments arguments) {
      this.federationArguments = arguments;
    }
    
    public FederatedRequest(){
      
    }
    
    public FederationArguments getFederationArguments() {
      return federationArguments;
    }
  }
  
  public static class FederatedResponse {
    
    private LDUResult lduResult;
    
    public FederatedResponse(LDUResult lduResult) {
      this.lduResult = lduResult;
    }
    
    public FederatedResponse() {
      
    }
    
    public LDUResult getLduResult() {
      return lduResult;
    }
  }
}
