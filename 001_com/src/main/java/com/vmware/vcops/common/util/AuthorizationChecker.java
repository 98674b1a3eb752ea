package com.vmware.vcops.common.util;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Set;
import java.util.UUID;

/**
 * Denial is signalled in two ways. The void checks throw AuthFailedException, while the
 * PlatformError-returning overloads return an error and return null on success. A plain array of
 * privileges means any one suffices. Within one "||"-separated string in the tracer overload, keys
 * pair into AND groups. checkIfUserHasAccessToPrivileges without a tracer requires all privileges,
 * whereas the tracer variant requires any one. Code relying on these contracts must not swap one
 * overload for the other.
 */
public interface AuthorizationChecker {
    /**
     * Checks if Current logged in user has necessary privileges to perform the operation.
     *
     * @param checkPrivilege [OR key] to try to match with any of those privileges
     */
    void checkIfUserHasPrivileges(String checkPrivilege) throws AuthFailedException;

    // Check if current logged in user is 'superAdmin'
    boolean isCurrentUserSuperAdmin();

    // Get the authentication source of the current user in request thread-local
    String getCurrentUserAuthSource();

    /**
     * Checks if Current logged in user has necessary privileges to perform the operation.
     *
     * @param checkPrivileges [OR keys array]
     */
    void checkIfUserHasPrivileges(String[] checkPrivileges) throws AuthFailedException;

    /**
     * This filters given resource ids from [resourceSet] parameter to those which
     * the current logged in user has [resourcePrivilege] privilege.
     *
     * @param resourceSet [resourceSet] to be privilege filtered
     * @param resourcePrivilege [resourcePrivilege] scope single privilege
     * @return a set of [resourceId] which is [resourceSet] filtered by [resourcePrivilege]
     */
    Set<UUID> filterResourceUUIDsByPrivilege(Set<UUID> resourceSet, String resourcePrivilege);

    /***
     * @param checkPrivilege check if current user have resource privilege
     * @return error -- if no privilege or null if success
     */
    PlatformError checkIfUserHasPrivileges(String checkPrivilege, PlatformTracer tracer);

    /**
     * Checks if Current logged in user has necessary privileges to perform the operation.
     * The [checkPrivileges] is an Array of [AndKeys] AND combination of
     * privileges expressed, which is seperated by OR Key "||".
     * e.g. "adapter:view||adapter:update||agent:view||agent:push"
     * means current logged in user need "adapter:view" *and* "adapter:update", or
     * "agent:view" *and* "agent:push" .
     *
     * @param checkPrivileges [AndKeys] AND combination of
     *                        privileges expressed, which is seperated by OR Key "||".
     *                        Example "adapter:view||adapter:update||agent:view||agent:push".
     */
    PlatformError checkIfUserHasPrivileges(String[] checkPrivileges, PlatformTracer tracer);

    /**
     * This checks if current logged in user has ALL the specified privileges.
     *
     * @param privileges query-able privileges
     */
    void checkIfUserHasAccessToPrivileges(Set<String> privileges) throws AuthFailedException;

    /**
     * This checks (From resource's perspective) the user has any one
     * of the [privileges] provided.
     *
     * @param privileges query-able privileges
     * @return error -- if empty privilege or null if success
     */
    PlatformError checkIfUserHasAccessToPrivileges(Set<String> privileges, PlatformTracer tracer);

    /**
     * Returns the list of all privileges the current user has on the given resource.
     *
     * @param resourceId for which the privileges are queried
     * @return user privileges
     */
    public Set<String> getUserPrivilegesPerResource(UUID resourceId);

    /**
     * This applies the resource privilege filters using utility registry for granular privilege check from resource perspective.
     *
     * @param filters applied filters for resource privileges
     * @return filtered privilege key
     */
    String applyResourcePrivilege(String[] filters);

    /**
     * This applies the resource privilege filters using utility registry for granular privilege check from resource perspective.
     */
    String applyResourcePrivilege(String privilege);

    /**
     *  This remove the current privilege from resource privileges stack
     *
     * @param privilege used to apply the privilege
     */
    void removeResourcePrivilege(String privilege);
}
