/*
 * Exposes three SLF4J loggers as interface constants, each fetched once under a fixed name so that
 * any class can use them.
 */
package com.vmware.vcops.casa.upgrade.pak;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface PakManagerLogger 
{
    Logger PAK_MANAGER_QUERY_LOGGER = LoggerFactory.getLogger("PAK_MANAGER_QUERY_LOGGER");
    Logger PAK_MANAGER_ACTION_LOGGER = LoggerFactory.getLogger("PAK_MANAGER_ACTION_LOGGER");
    Logger PAK_MANAGER_UI_SERVICE_LOGGER = LoggerFactory.getLogger("PAK_MANAGER_UI_SERVICE_LOGGER");
}
