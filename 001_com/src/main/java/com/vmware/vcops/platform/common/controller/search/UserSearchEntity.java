package com.vmware.vcops.platform.common.controller.search;

/**
 * Search information related to a single user (local directory user, directory user or directory group).
 */
public class UserSearchEntity extends SearchEntity {
    private static final long serialVersionUID = -6978586297715824671L;

    /**
     * Null for local users. It serves as the name postfix that tells apart same-named users from
     * different directory sources.
     */
    private String sourceName;

    /**
     * Create a new instance of this class.
     * @param id A unique Id representing the user.
     * @param name A fully-qualified name of the user. If this is a local directory user or group then this name
     * is likely to be just the user or group name, otherwise it depends on the directory source.
     * @param sourceName A source name to identify the directory service of this user. If this is a local directory user
     * then this name should be null, otherwise it is a non-null string.
     */
    public UserSearchEntity(String id, String name, String sourceName) {
        // The source name is not part of equality, so two users with the same ID are equal
        // whatever their sources.
        super(id, name);
        this.sourceName = sourceName;
    }

    /**
     * Create a new instance of this class with a null directory source name.
     * @param id A unique Id representing the user.
     * @param name A fully-qualified name of the user. If this is a local directory user or group then this name is
     * likely to be just the user or group name, otherwise it depends on the directory source.
     */
    public UserSearchEntity(String id, String name) {
        this(id, name, null);
    }

    /**
     * Returns the user source name or null if this user is local.
     */
    public String getSourceName() {
        return sourceName;
    }

    /**
     * Returns an optional postfix that can be added to the display name of the entity to clear ambiguities with similar
     * entities to which this entity may be compared.
     */
    @Override
    public String getNamePostfix() {
        // Local users get an empty postfix rather than null, the same as the base class default.
        return sourceName != null ? sourceName : "";
    }
}
