package com.vmware.workflow.common;

import com.google.gson.Gson;

/**
 * Ping class to send notification from remote instance. It does not have any info (except of object id)
 */
public class Ping extends AbstractBase implements InterNodeProcessor {
    /**
     * Type of Ping.
     */
    public enum Type {
        /**
         * Empty ping
         */
        EMPTY,

        /**
         * Ping between nodes.
         */
        NODE,

        /**
         * Ping between objects from different nodes.
         */
        OBJECT
    }

    /**
     * Type of PING.
     */
    protected Type type = Type.EMPTY;

    /**
     * uuid of ping source object or type, if {@link #type} == {@link Type#NODE}.
     */
    protected String internalUuid = null;

    /**
     * Sets ping type.
     * @param t Ping type.
     * @return reference to itself.
     */
    public Ping setType(Type t) {
        this.type = t;
        return this;
    }

    /**
     * Returns type of this ping
     * @return ping type.
     */
    public Type getType() {
        return type;
    }

    /**
     * Gets uuid of ping source object or type, if {@link #type} == {@link Type#NODE}.
     * @return ping source object or type, if {@link #type} == {@link Type#NODE}.
     */
    public String getInternalUuid() {
        return internalUuid;
    }

    /**
     * Sets uuid of ping source object or type, if {@link #type} == {@link Type#NODE}.
     * @param uuid ping source object or type, if {@link #type} == {@link Type#NODE}.
     * @return reference to itself.
     */
    public Ping setInternalUuid(String uuid) {
        this.internalUuid = uuid;
        return this;
    }

    /**
     * Copies the state of a deserialized object into itself.
     *
     * @param b Source object.
     */
    @Override
    public void copyFrom(AbstractBase b) {
        // Sources that are not a Ping are ignored and leave this object unchanged.
        if (b instanceof Ping) {
            Ping png = (Ping) b;
            this.setType(png.getType());

            this.setInternalUuid(png.getInternalUuid());
        }
    }

    /**
     * Serializes itself.
     *
     * @return transmitted class holding this ping as JSON.
     */
    @Override
    public TXClass serialize() {
        Gson gson = new Gson();
        TXClass t = new TXClass();
        t.className = getClass().getName();

        // Gson writes this object's fields, including type and internalUuid; the receiver uses
        // className to choose the class to parse into.
        t.obj = gson.toJson(this);
        return t;
    }

    /**
     * Deserializes itself.
     *
     * @param data Transmitted class, serialized by {@link #serialize()}.
     */
    @Override
    public void deserialize(TXClass data) {
        Gson gson = new Gson();
        // Parses into a separate instance of the runtime class and then copies its fields across,
        // so this receiving object keeps its own identity.
        Object ojs = gson.fromJson(data.obj, getClass());
        if (ojs instanceof AbstractBase) {
            this.copyFrom((AbstractBase) ojs);
        }
    }

    /**
     * Processes the received ping.
     * @return {@code true} for a node ping, or for an object ping whose object is found. Otherwise, {@code false}.
     */
    @Override
    public Boolean process() {
        // A null type would make this switch throw NullPointerException; EMPTY yields false.
        switch (type) {
            case NODE:
                return true;
            case OBJECT:
                // An OBJECT ping succeeds only if the uuid resolves to an object known in this
                // process.
                AbstractBase base = AbstractBase.getObjectByUuid(this.internalUuid);
                return null != base;
            default: // EMPTY
                break;
        }
        return false;
    }
}
