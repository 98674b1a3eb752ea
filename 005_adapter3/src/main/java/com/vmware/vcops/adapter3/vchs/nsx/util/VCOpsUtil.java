package com.vmware.vcops.adapter3.vchs.nsx.util;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceRelationship;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.openapi.OpenDataImporter3;
import com.galvarex.alive.common.adapter3.openapi.OpenDataImporterFactory;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class VCOpsUtil {

	/**
	 * Useful utilty to print a ResourceKey.
	 *
	 * @param key
	 * @return A printable string containing the contents of the ResourceKey instance.
	 */
	public static String resourceKeyToString(ResourceKey key) {
		StringBuilder sb = new StringBuilder(128);
		sb.append("{resName=").append(key.getResourceName())
				.append(", resKind=").append(key.getResourceKind())
				.append(", adKind=").append(key.getAdapterKind());
		sb.append(", ids={");
		for (int i = 0; i < key.getIdentifiers().size(); i++) {
			if (i > 0)
				sb.append(", ");
			ResourceIdentifierConfig id = key.getIdentifiers().get(i);
			sb.append(id.getKey());
			sb.append("=");
			sb.append(id.getValue());
			sb.append(":");
			sb.append(Boolean.toString(id.isPartOfUniqueness()));
		}
		sb.append("}}");
		return sb.toString();
	}

	/**
	 * Gets vCOps resources for a particular resourceName, resourceKind and adapterKind
	 *
	 * @param resourceName
	 * @param resourceKind
	 * @param adapterKind
	 * @return A collection of ResourceKeys representing vCOps resources.
	 */
	public static Collection<ResourceKey> getVcopsResource(String resourceName,
			String resourceKind, String adapterKind) {
		try {
			// Each call asks for an importer on localhost port 1100.
			OpenDataImporter3 openDataImporter = OpenDataImporterFactory
					.getOpenDataImporter3("localhost", 1100);
			// This never returns null. An unavailable importer, a null lookup result and any
			// exception all give an empty set, so callers cannot tell a failure from no matches.
			if (openDataImporter == null)
				return Collections.emptySet();
			Map<Integer, ResourceKey> resources = openDataImporter.lookupResource(
					resourceName, adapterKind, resourceKind);

			if (resources != null)
				return resources.values();
			else
				return Collections.emptySet();
		} catch (Exception ex) {
			return Collections.emptySet();
		}
	}


	/**
	 * Gets vCOps resource relationships for a particular resouce
	 *
	 * @param resourceName
	 * @param adapterKind
	 * @param resourceKind
	 * @return A collection of ResourceKey relationships
	 */
	public static Collection<ResourceRelationship> getVcopsResRelations(String resourceName,
			String adapterKind, String resourceKind, int up, int down) {
		try {
			OpenDataImporter3 openDataImporter = OpenDataImporterFactory
					.getOpenDataImporter3("localhost", 1100);
			// Like getVcopsResource, this never returns null and reports every failure as an empty
			// set.
			if (openDataImporter == null)
				return Collections.emptySet();
			Collection<ResourceRelationship> relations = openDataImporter.getRelationships(
					resourceName, adapterKind, resourceKind, up, down);

			if (relations != null)
				return relations;
			else
				return Collections.emptySet();
		} catch (Exception ex) {
			return Collections.emptySet();
		}
	}

	/**
	 * Translate given String to a StatusType enum and return its value as a double
	 */
	public static double convertStatusType(String status) {
		return NSXConstants.StatusType.fromString(status).value;
	}

	/**
	 * Rewrites each metric in place. The status text becomes String.valueOf of a double, so it
	 * always carries a decimal point, for example "1.0".
	 */
	public static void updateStatusTypeInList(List<VMMetric> statusMetricsList) {
		for (VMMetric metric : statusMetricsList) {
			double status = convertStatusType(metric.getValue());
			metric.setValue(String.valueOf(status));
		}
	}

	/**
	 * Translate given String to a FleetStatusType enum and return its value as a double
	 */
	public static double convertFleetStatusType(String status) {
		return NSXConstants.FleetStatusType.fromString(status).value;
	}

	/**
	 * Same in-place rewrite as updateStatusTypeInList, but using FleetStatusType values.
	 */
	public static void updateFleetStatusTypeInList(List<VMMetric> statusMetricsList) {
		for (VMMetric metric : statusMetricsList) {
			double status = convertFleetStatusType(metric.getValue());
			metric.setValue(String.valueOf(status));
		}
	}

	/**
	 * Divides each value by 8, from bits to bytes, so 800 becomes "100.0". A null or empty list
	 * does nothing.
	 */
	public static void convertToKBps(List<VMMetric> timeSeriesMetricsForKey, Logger logger) {
	      if (timeSeriesMetricsForKey == null || timeSeriesMetricsForKey.isEmpty())
	          return;

	      for (VMMetric vmMetric : timeSeriesMetricsForKey) {
	         try {
	            double value = vmMetric.getValueAsDouble();
	            vmMetric.setValue(String.valueOf((value/8)));
	         } catch (NumberFormatException nfe) {
	            logger.warn("Exception in converting interface stats value: ",
	                                                                 nfe);
	         }
	         }
	   }
}
