package com.galvarex.alive.common.audit;

/**
 * Which audit-log query a TaskAuditLog asks the collector to run (see AuditLogRetriever).
 */
public enum AuditLogFunction {
   /** findLogsInDateRange: lines between the begin and end dates that match the search params. */
   FIND_LOGS_IN_DATE_RANGE,
   /** findLogsMatchingSearchParams: lines that match the search params, whatever their date. */
   FIND_LOGS_MATCHING_SEARCH_PARAMS
}
