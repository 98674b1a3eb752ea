/*
 * Holds string constants for an email plugin: its plugin key, an instance name, and the key names
 * for an instance's SMTP, security, credential, sender and receiver settings.
 */
package com.galvarex.alive.common.util;

/**
 * Utility class that has a list of plugin constants.
 */
public class EmailFilterPluginUtils {
	
	 /*
     * Plugin Key Constants   
     */
    public static final String PLUGIN_KEY = "StandardEmailPlugin" ;
    public static final String instanceName = "Administrative Alert";
    
    // -----------------------------------------------------------------------	
	// Email Plugin instance configuration related parameters
	// -----------------------------------------------------------------------
	public static final String EMAIL_SMTP_HOST = "SMTP_HOST";
	/**
	 * Each value here is a parameter name, not a setting, so changing a string changes which
	 * parameter is referred to.
	 */
	public static final String EMAIL_SMTP_PORT = "SMTP_PORT";
	public static final String IS_SECURE_CONNECTION = "IS_SECURE_CONNECTION";
	public static final String IS_REQUIRES_AUTHETICATION = "IS_REQUIRES_AUTHETICATION";
	public static final String SECURE_CONNECTION_TYPE = "SECURE_CONNECTION_TYPE";
	public static final String USERNAME = "USERNAME";
	public static final String PASSWORD = "PASSWORD"; 
	public static final String DEFAULT_SEND_FROM_EMAIL_KEY = "senderEmailAddress";
	public static final String DEFAULT_SEND_FROM_NAME_KEY = "senderName";
	
	public static final String DEFAULT_SEND_TO_EMAIL_KEY = "receiverEmailAddress";
	public static final String IS_VMWARE_HOSTED_EMAIL_PLUGIN = "isVMwareHostedEmailPlugin";
	
}
