/*
 * Provides one shared SLF4J logger, named CASSANDRA_LOGGER, for Cassandra command messages.
 */
package com.vmware.vcops.casa.sysadmin.cassandra;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CassandraLogger {
    public static final Logger CASSANDRA_LOGGER = LoggerFactory.getLogger("CASSANDRA_LOGGER");
}
