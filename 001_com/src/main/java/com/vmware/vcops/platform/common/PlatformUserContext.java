package com.vmware.vcops.platform.common;

import com.vmware.vcops.platform.api.UserContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;

/**
 * User context carrying the state used by object permission checks.
 */
public class PlatformUserContext extends UserContext {
    private static final long serialVersionUID = -7006734982502070696L;
    protected boolean objectPermissionCheckEnabled = true;
    protected Set<String> checkedPrivileges = new HashSet<String>();
    protected final UUID secureTokenId;

    protected Stack<Boolean> objectPermissionCheckEnabledStack = new Stack<Boolean>();
    protected List<PermissionCheckStatus> objectPrivilegeKeyList = new ArrayList<PermissionCheckStatus>();

    public PlatformUserContext(UserContext userContext, UUID secureTokenId) {
        this.secureTokenId = secureTokenId;
        if (userContext != null) {
            this.sessionId = userContext.getSessionId();
            this.userName = userContext.getUserName();
            this.locale = userContext.getLocale();
            this.timeZone = userContext.getTimeZone();
            this.operationId = userContext.getOperationId();
            this.authSourceType = userContext.getAuthSourceType();
            this.userId = userContext.getUserId();
            this.localeOriginal = userContext.getLocaleOriginal();
        }
    }

    public UUID getSecureTokenId() {
        return this.secureTokenId;
    }

    public boolean isObjectPermissionCheckEnabled() {
        // Checks are on only while no disabling call is left unmatched. Each false pushes one
        // entry and each true pops one.
        return objectPermissionCheckEnabledStack.size() == 0; // by default objectPermissionCheckEnabled goes to true after removing all the push states.
    }

    /**
     * Calls nest: two false calls need two true calls before checks are on again. A true call on
     * an empty stack does nothing.
     */
    public void setObjectPermissionCheckEnabled(boolean objectPermissionCheckEnabled) {
        // Setting to false would push a status into the stack
        // While setting it to true would only remove a corresponding false from the stack
        if (!objectPermissionCheckEnabled) {
            objectPermissionCheckEnabledStack.push(false);
        } else {
            if (objectPermissionCheckEnabledStack.size() > 0) {
                objectPermissionCheckEnabledStack.pop();
            }
        }
    }

    public Set<String> getCheckedPrivileges() {
        return checkedPrivileges;
    }

    public void addCheckedPrivileges(Collection<String> privileges) {
        if (checkedPrivileges == null) {
            // A null set is replaced by a new set holding the given privileges.
            checkedPrivileges = new HashSet<String>(privileges);
        } else {
            checkedPrivileges.addAll(privileges);
        }
    }

    /**
     * Add privilege keys for next object permission check calls.
     * Call removePrivileges with the returned id to remove the keys again.
     */
    public String addPrivilege(String privilege) {
        Set<String> privilegeKeys = new HashSet<String>();
        privilegeKeys.add(privilege);
        return addPrivilege(new String[]{privilege});
    }

    /**
     * Add privilege keys for next object permission check calls.
     * Call removePrivileges with the returned id to remove the keys again.
     */
    public String addPrivilege(String[] privileges) {
        Set<String> privilegeKeys = new HashSet<String>();
        for (String privilege : privileges) {
            privilegeKeys.add(privilege);
        }
        // Each call gets a fresh random id, so the same keys added twice make two entries that
        // must be removed one by one.
        String id = UUID.randomUUID().toString();
        objectPrivilegeKeyList.add(new PermissionCheckStatus(id, privilegeKeys));
        return id;
    }

    public void removePrivileges(String id) {
        // Searches from the newest entry, so the latest matching entry is removed. An unknown id
        // changes nothing.
        for (int i = objectPrivilegeKeyList.size(); i > 0; i--) {
            PermissionCheckStatus status = objectPrivilegeKeyList.get(i - 1);
            if (status.getId().equals(id)) {
                objectPrivilegeKeyList.remove(i - 1);
                return;
            }
        }
    }

    public Set<String> getObjectPrivilegeKeys() {
        // Only the most recently added entry is used. Null means none is pending.
        if (objectPrivilegeKeyList.size() > 0) {
            return objectPrivilegeKeyList.get(objectPrivilegeKeyList.size() - 1).getPrivilegeKeys();
        }
        return null;
    }

    public List<PermissionCheckStatus> getObjectPrivilegeKeyList() {
        return objectPrivilegeKeyList;
    }

    public void setObjectPrivilegeKeyList(List<PermissionCheckStatus> objectPrivilegeKeyList) {
        // The given list itself is kept, not copied into the existing one.
        this.objectPrivilegeKeyList = objectPrivilegeKeyList;
    }
}
