package com.vmware.statsplatform.persistence.global;

import java.io.Serializable;

/**
 * Values kept in GlobalKvStore. getUniqueKey supplies the entry key that get and batchGet look up.
 */
public interface IGlobalSerializable extends Serializable {
    
    /**
     * A literal dot. String.split treats it as a regex, so it must be escaped there.
     */
    public static final String KEY_DELIMITER = ".";

    /**
     * Get the unique key by which this object will be retrieved from global table
     * @return
     */
	public String getUniqueKey();
	
	/**
	 * Current global table data format version.
	 * @return
	 */
	public long getVersion();
	
	/**
	 * Set the version.
	 * @param version
	 */
	public void setVersion(long version);
}
