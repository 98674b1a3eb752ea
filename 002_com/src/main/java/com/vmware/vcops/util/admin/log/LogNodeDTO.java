package com.vmware.vcops.util.admin.log;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.log4j.Logger;

/**
 * Serializable holder for a single log type name.
 */
public class LogNodeDTO implements Serializable {
	private static final long serialVersionUID = -6420844490292933195L;
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(LogNodeDTO.class);
		
	public final String logType;
	
	
	public LogNodeDTO(String logType) {
		this.logType = logType;
	}
	
	/**
	 * Comparator for LogNodeDTO by log type; a null node is treated as an empty log type.
	 */
	public static final Comparator<LogNodeDTO> logTypeComparator = new Comparator<LogNodeDTO>() {
		@Override
		public int compare(LogNodeDTO left, LogNodeDTO right) {
			// Only a null node maps to "". A node whose logType is null still throws
			// NullPointerException in compareTo.
			String aType = (null!=left ? left.logType : "");
			String bType = (null!=right ? right.logType : "");
			return aType.compareTo(bType);
		}
	};
}
