package com.vmware.vcops.casa.upgrade.pak;

/**
 * Meant as a delivery vehicle
 * 
 */
public class IconRetrieval {

	private byte[] contents;
	private String filename;
	
	/**
	 * @return the contents
	 */
	public byte[] getContents() {
		return contents;
	}
	/**
	 * @param contents the contents to set
	 * @return self
	 */
	public IconRetrieval setContents(byte[] contents) {
		// The array is stored and returned as given, not copied, so later changes by the caller
		// show through.
		this.contents = contents;
		return this;
	}
	/**
	 * @return the filename
	 */
	public String getFilename() {
		return filename;
	}
	/**
	 * @param filename the filename to set
	 * @return self
	 */
	public IconRetrieval setFilename(String filename) {
		this.filename = filename;
		return this;
	}
}
