/*
 * Maps a resource id to that resource's status list; a missing key means no statuses are known.
 */
package com.galvarex.alive.common.adapter3;

import java.util.HashMap;

/**
 * Statuses by resource id.
 */
public class ResourceStatusMap extends HashMap<Integer, ResourceStatusList> {
    private static final long serialVersionUID = 1L;
}
