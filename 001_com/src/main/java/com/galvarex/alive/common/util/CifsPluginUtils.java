package com.galvarex.alive.common.util;

/**
 * Utility class that has a list of plugin constants.
 */
public class CifsPluginUtils {
	
	 /*
     * Plugin Key Constants   
     */
    public static final String PLUGIN_KEY = "CifsPlugin" ;
    
    
}
