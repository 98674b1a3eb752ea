package com.vmware.vcops.casa.security;

/**
 * Constants relating to security operations
 */
public class SecurityConstants {

  // Key added to the response header when vROps responds to a REST API request (that might have come in through the gateway)
  public static final String VROPS_RESPONSE_HEADER_KEY = "vrops-response-source"; 
  
  // value associated with a request originating from vROps (usually occurs when a response header is added)
  public static final String VROPS_RESPONSE_HEADER_VALUE = "vrops"; 
  
  // value associated with a request originating from the Gateway server 
  public static final String GW_RESPONSE_HEADER_VALUE = "gw";        
}
