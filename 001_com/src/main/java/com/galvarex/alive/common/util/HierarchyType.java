package com.galvarex.alive.common.util;

/**
 * Kind of resource hierarchy a traversal follows.
 */
public enum HierarchyType {
}
