package com.vmware.vcops.casa.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuiteProps {

  /**
   * Property names from state file, SuiteProps.getValue().
   */
  public enum PropertyName {
    /**
     * Constant names are used directly as property keys via name(), so renaming one changes which
     * key is looked up.
     */
    BASH_BIN,
    VMWARE_JAVA_HOME,
    USER_INSTALL_DIR,
    VMWARE_PYTHON_BIN,
    VMWARE_PYTHON_3_BIN,
    STORAGE,
    ADMIN_USERNAME;
  }
  
  private static final Logger LOG = LoggerFactory.getLogger(SuiteProps.class);

  /**
   * Specify the path, resource or file, to the suite properties file.
   */
  private String propertyPath = null;


  /**
   * Determine use of Class.getResourceAsStream() or FileInputStream().
   */
  private boolean isFilePath = true;


  /**
   * Loaded lazily on the first lookup and then cached. A file with no entries is read again on
   * every call.
   */
  private Properties props = new Properties();


  public SuiteProps(String propertyPath) {
    if (propertyPath == null) {
      throw new IllegalArgumentException("parameter propertyPath is null");
    }
    this.propertyPath = propertyPath;
  }
  

  public SuiteProps setIsFilePath(boolean b) {
    this.isFilePath = b;
    return this;
  }
  
  /**
   * Get a value of a property from the state file.
   * @param name property name
   * @return property value
   * @throws IllegalStateException on read or parse error or name does not exist.
   */
  public String getValue(PropertyName name) throws IllegalStateException {
    // A missing name with no default becomes an exception; the two-argument form returns the
    // default instead.
    String value = getValue(name, null);

    if (value == null) {
      throw new IllegalStateException("name " + name.name() + " does not exist");
    }

    return value;

  }

  /**
   * Get a value of a property from the state file.
   * @param name property name
   * @return property value; default if the name does not exist.
   */
  public String getValue(PropertyName name, String defaultValue) {

    if (name == null) {
      throw new IllegalArgumentException("name is null");
    }

    if (props.isEmpty()) {
      read();
    }

    String value = props.getProperty(name.name());
    if (value == null) {
      value = defaultValue;
    }

    return value;

  }

  /**
   * Open the state file and read the state.
   */
  private void read() {

    // Replaced before loading, so after a failure props stays empty and the next lookup tries
    // again.
    props = new Properties();
    InputStream is = null;
    try {

      if (isFilePath) {
        is = new FileInputStream(this.propertyPath);
      }
      else {
        is =  SuiteProps.class.getResourceAsStream(this.propertyPath);
      }

      // getResourceAsStream returns null rather than throwing when the resource is absent.
      if (is == null) {
        throw new IOException("could not find " + this.propertyPath);
      }

      props.load(is);
    }
    catch (IOException e) {
      LOG.warn("Unable to open suite properties.", e);
      throw new IllegalStateException(e);
    }
    finally {
      if (is != null) {
        try {
          is.close();
        }
        catch (IOException e) {
        }
      }
    }

  }


}
