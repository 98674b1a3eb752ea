/*
 * Constant id strings for search categories. They are matched by exact string equality, so
 * spelling, case and hyphens must be identical to the ids the categories are created with.
 */
package com.vmware.vcops.platform.common.controller.search;

/**
 * Provides category ids that are known to search engine and used in custom
 * rating callbacks.
 */
public class PredefinedSearchCategoryIDs {

    public static final String RESOURCE = "Resource";
    public static final String IP = "IP";
    /**
     * SearchResultCategory.compareTo checks for this id and orders sub-category results after
     * every other category, before it compares ratings.
     */
    public static final String SUB_CATEGORY = "Sub-Category";
    public static final String SYMPTOM_DEFINITION = "Symptom-Definition";
    public static final String ALERT_DEFINITION = "Alert-Definition";
    public static final String RECOMMENDATION = "Recommendation";
    public static final String SUPERMETRIC = "Supermetric";
    public static final String CUSTOM_GROUP = "Custom-Group";
    public static final String POLICY = "Policy";
    public static final String DATACENTER = "Datacenter";
    public static final String MAINTENANCE_SCHEDULE = "Maintenance-Schedule";
    public static final String APPLICATION = "Application";
    public static final String USER = "User";
    public static final String VIEW = "View";
    public static final String DASHBOARD = "Dashboard";
    public static final String REPORT = "Report";
    public static final String NOTIFICATION = "Notification";
}
