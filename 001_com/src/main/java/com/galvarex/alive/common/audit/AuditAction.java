package com.galvarex.alive.common.audit;

/**
 * Actions written to the audit log.
 */
public enum AuditAction {
   GLOBAL_SETTINGS_SET,
   GLOBAL_SETTINGS_UPDATE,
   GLOBAL_SETTINGS_OVERRIDE,
   GLOBAL_SETTINGS_DELETE
}
