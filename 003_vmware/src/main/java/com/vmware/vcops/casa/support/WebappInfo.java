/*
 * Builds absolute URLs from a scheme, host, port and context path, each read first from a
 * per-thread request value and otherwise from a shared global value. The request values live in
 * InheritableThreadLocal holders, so they apply to the thread that set them and to threads it
 * starts afterwards, which copy the value at creation. Global values are shared by all threads.
 * Setters validate the global values and return this for chaining, and formUrl and its two
 * shortcuts assemble the URL through the getter fallbacks.
 */
package com.vmware.vcops.casa.support;

import com.vmware.vcops.common.util.IPHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebappInfo {
  private final Logger logger = LoggerFactory.getLogger(WebappInfo.class);

  // fallback parameters if request parameters are not set
  private String globalScheme = UNDEFINED;
  /**
   * Until set, the server name and context path are empty and the port is 0, so a URL built before
   * configuration contains ":0" and no context path.
   */
  private String globalServerName = "";
  private int globalPort = 0;
  private String globalContextPath = "";

  // parameters in the servlet request
  private InheritableThreadLocal<String> requestScheme =
      new InheritableThreadLocal<String>();
  private InheritableThreadLocal<String> requestServerName =
      new InheritableThreadLocal<String>();
  /**
   * Integer rather than int so that null can mean unset and trigger the fallback to globalPort.
   */
  private InheritableThreadLocal<Integer> requestPort = new InheritableThreadLocal<Integer>();
  private InheritableThreadLocal<String> requestContextPath =
      new InheritableThreadLocal<String>();

  /**
   * Inclusive bounds checked only by setGlobalPort; request ports are stored without a range
   * check.
   */
  final static int MIN_PORT = 0;
  final static int MAX_PORT = 65535;
  public static final String UNDEFINED = "empty";

  /**
   * Builds an absolute URL from the slice address, the current port, scheme
   * and context path, and the given relative path.
   */
  public String formUrl(String sliceAddress, String relativePath) {

    if (sliceAddress == null) {
      throw new IllegalArgumentException("sliceAddress is null");
    } else if (relativePath == null) {
      throw new IllegalArgumentException("relativePath is null");
    } else if (!relativePath.startsWith("/")) {
      throw new IllegalArgumentException(
          "relativePath must start with leading slash");
    }

    // add port to sliceAddress
    String hostColonPort;
    // A bare IPv6 address contains colons and would otherwise be taken as already carrying a port,
    // so it is checked first and passed through IPHelper before the port is appended.
    if (IPHelper.isIPv6Address(sliceAddress)) {
      hostColonPort =
          IPHelper.cleanIPAddressWithIPv6Brackets(sliceAddress) + ":" + this.getPort();
    } else if (sliceAddress.contains(":")) {
      // Any other value with a colon is treated as host:port and used unchanged, so the current
      // port is not added.
      hostColonPort = sliceAddress;
    } else {
      hostColonPort = sliceAddress + ":" + this.getPort();
    }
    return getScheme() + "://" + hostColonPort + getContextPath()
        + relativePath;
  }

  public String formSaaSURL(String relativePath) {
    // Always targets localhost with the current scheme and port; the prefix makes the path start
    // with a slash, so the leading-slash check in formUrl passes.
    return formUrl("localhost", "/saasproxy/saas" + relativePath);
  }

  public String formUrl(String relativePath) {
    return formUrl(getServerName(), relativePath);
  }

  /**
   * @return the value from first non-null source: requestScheme, globalScheme
   */
  public String getScheme() {
    // A request value that is null, including one never set on this thread, falls back to the
    // global value; an empty string is returned as is. The other three getters follow the same
    // rule.
    if (getRequestScheme() != null) {
      return getRequestScheme();
    } else {
      return getGlobalScheme();
    }
  }

  /**
   * @return the value from first non-null source: requestServerName,
   *         globalServerName
   */
  public String getServerName() {
    if (getRequestServerName() != null) {
      return getRequestServerName();
    } else {
      return getGlobalServerName();
    }
  }

  /**
   * @return the value from first non-null source: requestPort, globalPort
   */
  public int getPort() {
    if (getRequestPort() != null) {
      return getRequestPort();
    } else {
      return getGlobalPort();
    }
  }

  /**
   * @return the value from first non-null source: requestContextPath,
   *         globalContextPath
   */
  public String getContextPath() {
    if (getRequestContextPath() != null) {
      return getRequestContextPath();
    } else {
      return getGlobalContextPath();
    }
  }

  public String getGlobalContextPath() {
    return globalContextPath;
  }

  public WebappInfo setGlobalContextPath(String globalContextPath) {
    if (globalContextPath == null) {
      throw new IllegalArgumentException("parameter is null");
    }
    // Only the global context path must start with a slash; setRequestContextPath accepts any
    // value.
    if (!globalContextPath.startsWith("/")) {
      throw new IllegalArgumentException("Must start with leading slash");
    }
    this.globalContextPath = globalContextPath;
    return this;
  }

  /**
   * Alias of setGlobalContextPath; this and the other unprefixed setters change the value shared
   * by every thread, not the request value.
   */
  public WebappInfo setContextPath(String globalContextPath) {
    setGlobalContextPath(globalContextPath);
    return this;
  }

  public String getGlobalScheme() {
    return globalScheme;
  }

  public WebappInfo setGlobalScheme(String globalScheme) {
    if (globalScheme == null) {
      throw new IllegalArgumentException("parameter is null");
    }
    this.globalScheme = globalScheme;
    return this;
  }

  public WebappInfo setScheme(String globalScheme) {
    setGlobalScheme(globalScheme);
    return this;
  }

  public String getGlobalServerName() {
    return globalServerName;
  }

  public WebappInfo setGlobalServerName(String globalServerName) {
    if (globalServerName == null) {
      throw new IllegalArgumentException("parameter is null");
    }
    this.globalServerName = globalServerName;
    return this;
  }

  public WebappInfo setServerName(String globalServerName) {
    setGlobalServerName(globalServerName);
    return this;
  }

  public int getGlobalPort() {
    return globalPort;
  }

  public WebappInfo setGlobalPort(int globalPort) {
    if (globalPort >= MIN_PORT && globalPort <= MAX_PORT) {
      this.globalPort = globalPort;
      return this;
    } else {
      throw new IllegalArgumentException("port=" + globalPort
          + " is out of range");
    }
  }

  public WebappInfo setPort(int globalPort) {
    setGlobalPort(globalPort);
    return this;
  }

  public String getRequestScheme() {
    return requestScheme.get();
  }

  public WebappInfo setRequestScheme(String requestScheme) {
    // Affects only the calling thread and threads it creates later; passing null makes getScheme
    // return the global value again.
    this.requestScheme.set(requestScheme);
    return this;
  }

  public String getRequestServerName() {
    return requestServerName.get();
  }

  public WebappInfo setRequestServerName(String requestServerName) {
    this.requestServerName.set(requestServerName);
    return this;
  }

  public Integer getRequestPort() {
    return requestPort.get();
  }

  public WebappInfo setRequestPort(Integer requestPort) {
    this.requestPort.set(requestPort);
    return this;
  }

  public String getRequestContextPath() {
    return requestContextPath.get();
  }

  public WebappInfo setRequestContextPath(String requestContextPath) {
    this.requestContextPath.set(requestContextPath);
    return this;
  }

  @Override
  public String toString() {
    // The four request fields print as the thread-local holder objects, not the current thread's
    // values.
    return "WebappInfo{" + "globalScheme='" + globalScheme + '\''
        + ", globalServerName='" + globalServerName + '\'' + ", globalPort="
        + globalPort + ", globalContextPath='" + globalContextPath + '\''
        + ", requestScheme=" + requestScheme + ", requestServerName="
        + requestServerName + ", requestPort=" + requestPort
        + ", requestContextPath=" + requestContextPath + '}';
  }

}
