package com.vmware.vcops.casa.data;

import com.vmware.vcops.casa.support.RetryLoop;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Interpreting the role state properties file. Whether or not the slice is participating in admin, data, and ui roles
 * Also, the status of the slice online/offline.
 */
public class RoleState {

  private static final Logger log = LoggerFactory.getLogger(RoleState.class);

  /**
   * Property names from state file, RoleState.getValue().
   */
  public enum PropertyName {
    ONLINE_STATE("sliceonline"),
    OFFLINE_REASON("offlinereason"),
    ADMIN_ROLE("adminroleenabled"),
    DATA_ROLE("dataroleenabled"),
    UI_ROLE("uiroleenabled");

    private final String text;
    
    private PropertyName(final String text) {
      this.text = text;
    }
    
    public String getText() {
      return text;
    }
  }

  /**
   * Only the three role flags; anyRoleEnabled ignores the online state and the offline reason.
   */
  private static final PropertyName[] ROLES = {
    PropertyName.ADMIN_ROLE, PropertyName.DATA_ROLE, PropertyName.UI_ROLE
  };

  /**
   * Specify the path, resource or file, to the role state properties file.
   */
  private String propertyPath = null;

  /**
   * Determine use of Class.getResourceAsStream() or FileInputStream().
   */
  private boolean isFilePath = true;

  /**
   * Set after each successful file read from the file's last-modified time. It stays 0 before that
   * and for resource paths, and File.lastModified also gives 0 when the file cannot be read.
   */
  private long fileUpdateTimeMs = 0;

  private static final String ADMIN_SLICE_ADDR_PROP_NAME = "adminroleconnectionstring";

  public String getPropertyPath() {
    return propertyPath;
  }

  @Required
  public RoleState setPropertyPath(String propertyPath) {
    this.propertyPath = propertyPath;
    return this;
  }

  public RoleState setIsFilePath(boolean b) {
    this.isFilePath = b;
    return this;
  }

  /**
   * Get the value of a property from the state file.
   * @throws IllegalStateException on read or parse error or name does not exist.
   */
  public String getValue(PropertyName name) throws IllegalStateException {
    return getValueFromName(name.getText());
  }

  private String getValueFromName(final String propName) {
    try {
      // The file is reread on every lookup, so edits show without a restart. A missing name throws
      // IllegalStateException inside the callable, the same type handed to RetryLoop.retry along
      // with 3 and 500.
      String value = RetryLoop.retry(new Callable<String>() {
        @Override
        public String call() throws Exception {

          Properties props = read();

          String value = props.getProperty(propName);

          if (value == null) {
            throw new IllegalStateException("name " + propName + " does not exist");
          }

          return value;
        }
      }, 3, 500, IllegalStateException.class);
      // Quotes are stripped only for the offline reason, and each end separately. A quoted "disk
      // full" becomes disk full, and "ab quoted only at the start becomes ab. The length check
      // keeps a lone quote character from reaching substring(1, 0).
      if (propName.equals(PropertyName.OFFLINE_REASON.getText())
              && value.length() >= 2) { 
    	   //Remove quotes if any surrounding the value of OFFLINE_REASON
              int startIndex = value.startsWith("\"") ? 1 : 0;
              int endIndex = value.endsWith("\"") ? value.length() - 1 : value.length();
       value  = value.substring(startIndex, endIndex);
      }
      return value;
    }
    catch (IllegalStateException e) {
      // Passed on as is, so callers see the original message rather than a wrapped one.
      throw e;
    }
    catch (Exception e) {
      // Other checked exceptions are wrapped, so callers only have to handle
      // IllegalStateException.
      throw new IllegalStateException(e);
    }
  }
  

  /**
   * Get the value of a boolean property from the state file.
   * @throws IllegalStateException on read or parse error or name does not exist or the value is not boolean.
   */
  public boolean isTrue(PropertyName name) throws IllegalStateException {
    String value = getValue(name);

    // Matching is trimmed and case-insensitive, so " TRUE " gives true. Anything else, such as
    // "yes" or an empty value, throws.
    if (value.trim().equalsIgnoreCase("true")) {
      return true;
    }

    if (value.trim().equalsIgnoreCase("false")) {
      return false;
    }

    throw new IllegalStateException("property value should be boolean"
        + ", name=" + name.getText()
        + ", value=" + value);
  }

  /**
   * is any config file role enabled
   * @return false if none of the roles are enabled
   */
  public boolean anyRoleEnabled() {
    // One read serves all three flags, so they come from the same snapshot of the file.
    Properties props = read();
    for (PropertyName roleName : ROLES) {
      String value = props.getProperty(roleName.getText());
      if (value != null && value.trim().equalsIgnoreCase("true")) {
        return true;
      }
    }
    return false;
  }

  /**
   * get the configured admin slice address list
   */
  public String[] getAdminSlices() {
    List<String> result = new ArrayList<String>();
    String connectionString = getValueFromName(ADMIN_SLICE_ADDR_PROP_NAME);
    // Splits on each single space or comma, so "a, b" gives "a", "" and "b", and the empty piece
    // is dropped. A value of only separators yields an empty array.
    for (String  candidate : connectionString.split("[ ,]")) {
      if (!candidate.trim().isEmpty()) {
        result.add(candidate.trim());
      }
    }

    return result.toArray(new String[result.size()]);
  }

  public long getFileUpdateTimeMs() {
    return fileUpdateTimeMs;
  }

  /**
   * Empty for resource paths and before any file read has set a time.
   */
  public String getFileUpdateTime() {
    String result = "";
    if (isFilePath && fileUpdateTimeMs != 0) {
      result = StrFunction.toXsDateTime(fileUpdateTimeMs);
    }
    return result;
  }

  /**
   * Open the state file and read the state.
   * If the conf file is not found, retry a limited number of attempts.
   * @return the content of the file as a Properties object.
   */
  private Properties read() {
    Properties props = null;

    try {
        props = RetryLoop.retry(new Callable<Properties>() {
          @Override
          public Properties call() throws Exception {
            // A fresh Properties per attempt, so a partly loaded earlier attempt never leaks into
            // the result.
            Properties props = new Properties();
            InputStream is = null;

            try {
              is = openRoleStateInputStream();

              props.load(is);

              // The timestamp is secondary; a failure to get it is logged and the loaded
              // properties are still returned.
              if (isFilePath) {
                try {
                  setFileUpdateTimeMs(new File(propertyPath).lastModified());
                }
                catch (RuntimeException e) {
                  log.warn("retrieving update time for file " + propertyPath, e);
                }
              }

            }
            finally {
              if (is != null) {
                try {
                  // A failure on close is ignored because the properties are already loaded.
                  is.close();
                }
                catch (IOException e) {
                }
              }

            }

            return props;
          } 
      } , 3, 500, IOException.class);
      

    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }

    return props;
  }
  
  /**
   * returns input stream for Role State File Lookup
   * try fetching the file 10 times before throwing an ex
   */
  private InputStream openRoleStateInputStream() throws IOException {
    InputStream result = null;
    // Up to 11 opens, 10 ms apart, before giving up. A missing file and a missing resource both
    // end up as null here.
    int retries = 10;
    boolean retry = true;
    while (retry)
    {
      retry = false;
      try {
        if (isFilePath) {
          result = new FileInputStream(this.propertyPath);
        } else {
          result =  RoleState.class.getResourceAsStream(this.propertyPath);
        }
      } catch (FileNotFoundException ex) {
        result = null;
      }
      if (null == result)
      {
        if (retries > 0)
        {
          try
          {
            Thread.sleep(10L);
          }
          catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while waiting for " + this.propertyPath);
          }
          retry = true; 
          retries--;
        } 
        else
        {
          // read() hands IOException.class to RetryLoop.retry, so this is the exception its outer
          // retry sees.
          throw new IOException("Could not find " + this.propertyPath);
        }
      }
    }
    return result;
  }

  private synchronized void setFileUpdateTimeMs(long timeMs) {
    fileUpdateTimeMs = timeMs;
  }
}
