package com.vmware.vrops.cprc.common;
public class CpRcDOReader {
  public CpRcDOReader(String p){}
  public <T> T read(Class<T> c){return null;}
  public <T> T read(Class<T> c, int r){return null;}
}
