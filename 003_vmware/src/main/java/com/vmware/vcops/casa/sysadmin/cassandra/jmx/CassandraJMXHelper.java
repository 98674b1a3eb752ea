package com.vmware.vcops.casa.sysadmin.cassandra.jmx;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.sysadmin.cassandra.CassandraCommand;
import com.vmware.vcops.casa.sysadmin.cassandra.CassandraLogger;
import com.vmware.vcops.common.util.IPHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

/**
 * Helper for Cassandra operations run through nodetool
 */
public class CassandraJMXHelper {
	private final Logger log = CassandraLogger.CASSANDRA_LOGGER;
	private CassandraCommand cassandraCommand;

	/**
	 * get Cassandra host addresses listed by nodetool status
	 * @return the IP addresses of the listed hosts
	 * @throws CasaException
	 */
	public Set<String> getCassandraHostAddresses() throws CasaException {
		// A Set, so an address listed twice is kept once; output with no matching lines gives an
		// empty set.
		Set<String> cassandraHostAddresses = new HashSet<String>();
		try {
			String result = cassandraCommand.runNodeToolCommand("status", null, null);
			//DN - DownNormal , UN - UpNormal , UJ - UpJoining,UL - UpLeave, UM  -UpMoving
			String pattern = "^(U|D)(N|L|J|M)( )";
			Pattern r = Pattern.compile(pattern);
			String[] lines = result.split("\\n");
			for (String line : lines) {
				Matcher m = r.matcher(line);
				if (m.find()) {
					String[] fields = line.replaceAll("\\s+", " ").split(" ");
					if (fields.length >= 2) {
						String address = fields[1];
						// Only a second field that passes the IP check is kept; any other value
						// there is dropped.
						if (IPHelper.isIPAddress(address)) {
							cassandraHostAddresses.add(address);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a parse failure, is reported as this one CasaException, and
			// the cause is not attached.
			throw new CasaException("Failed to get host list of Cassandra");
		}
		log.info("cassandra host addresses: " + cassandraHostAddresses);
		return cassandraHostAddresses;
	}

	/**
	 * checks if a keyspace table combination is present in Cassandra or not. returns true if present else false
	 * uses nodetool cfstats command
	 * @param keyspace  keyspace name
	 * @param table   table name
	 * @return  true / false based on if the table is present or not.
	 * @throws CasaException
	 */
	public boolean isTablePresentInCassandra(String keyspace, String table) throws CasaException {
		log.info("going to check if keyspace {} and table {} is present in cassandra or not",keyspace, table);
		// Starts as present; only an "Unknown column families" or "Unknown keyspace" message in
		// the output turns it false.
		boolean isTablePresentInCassandra = true;
		String result = null;
		try {
			result = cassandraCommand.runNodeToolCommand("cfstats", keyspace + "." + table, null);
			if (result != null && (result.contains("Unknown column families") ||
					result.contains("Unknown keyspace"))) {
				isTablePresentInCassandra = false;
			}
		} catch (Exception e) {
			throw new CasaException("Failed to find if table present in Cassandra: " + result);
		}
		log.info("isTablePresentInCassandra = "+isTablePresentInCassandra);
		return isTablePresentInCassandra;
	}

	/**
	 * runs compaction on a particular keyspace, table combination
	 * @param keyspace  keyspace name
	 * @param table    table name
	 * @param async   if to run this in separate thread or not. if passed false the function waits for the compaction to complete
	 */
	public void compactTable(final String keyspace, final String table, boolean async ) throws CasaException{
		// In async mode the call returns once the thread is started and does not wait for the
		// compaction.
		if (async) {
			log.info("starting JMX compact table keyspace {} table {} in separate thread ",keyspace, table);
			Thread execThreadPool = new Thread(new Runnable() {
				public void run() {
					runCompaction(keyspace, table);
				}
			});
			execThreadPool.start();
			log.info("started JMX compact table in separate thread ");
		} else {
			log.info("starting JMX compact table keyspace {} table {} in the same thread ",keyspace, table);
			runCompaction(keyspace, table);
			log.info("completed JMX compact table keyspace {} table {} in the same thread ",keyspace, table);
		}
	}

	private void runCompaction(String keyspace, String table) {
		log.info("running JMX compact table keyspace {} table {}  ",keyspace, table);
		try {
			// Keyspace and table are passed as separate arguments here, whereas cfstats gets them
			// joined as "keyspace.table".
			cassandraCommand.runNodeToolCommand("compact", keyspace, table);
		} catch (Exception e) {
			log.error("Failed to execute run compact: " + keyspace + "." + table, e);
			throw new CasaException("Failed to execute run compact: " + keyspace + "." + table, e);
		}
		log.info("finished running JMX compact table API");
	}

	/**
	 * @param cassandraCommand the cassandraCommand to set
	 */
	public CassandraJMXHelper setCassandraCommand(CassandraCommand cassandraCommand) {
		this.cassandraCommand = cassandraCommand;
		// Returns this so the setter can be chained after construction.
		return this;
	}

	/**
	 * @return the cassandraCommand
	 */
	public CassandraCommand getCassandraCommand() {
		return cassandraCommand;
	}
}
