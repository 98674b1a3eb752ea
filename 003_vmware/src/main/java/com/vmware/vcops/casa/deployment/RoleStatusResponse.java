/*
 * Models one node's role status as a JSON-mapped value object. The nested Enabled holds one flag
 * per role, and the outer object adds the modification time, HA and configuration-lock state, the
 * slice id and the admin/replica connection strings. RoleStatusService fills an instance field by
 * field from configuration files. Callers then read it through the computeIs* helpers or through
 * extractEnabledRoles, which passes every Role constant to Enabled.isRoleEnabled. Both classes
 * define equals and hashCode over all their fields and build toString through StrFunction.toJson.
 */
package com.vmware.vcops.casa.deployment;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Objects;

/**
 * Role Status Response Model
 */
public class RoleStatusResponse {

    /**
     * Holds the per-role enablement flags, each false until set. The JSON keys are the upper-case
     * names given in the annotations, e.g. ONE_WAY_REMOTE_COLLECTOR for oneWayRemoteCollector.
     */
    public static class Enabled {

        @JsonProperty("DATA") private boolean data = false;
        @JsonProperty("ADMIN") private boolean admin = false;
        @JsonProperty("REPLICA") private boolean replica = false;
        @JsonProperty("UI") private boolean ui = false;
        @JsonProperty("REMOTE_COLLECTOR") private boolean remoteCollector = false;
        @JsonProperty("ONE_WAY_REMOTE_COLLECTOR") private boolean oneWayRemoteCollector = false;
        @JsonProperty("WITNESS") private boolean witness = false;

        public boolean isData() {
            return data;
        }
        public void setData(boolean data) {
            this.data = data;
        }

        public boolean isAdmin() {
            return admin;
        }
        public void setAdmin(boolean admin) {
            this.admin = admin;
        }

        public boolean isUi() {
            return ui;
        }
        public void setUi(boolean ui) {
            this.ui = ui;
        }

        public boolean isRemoteCollector() {
            return remoteCollector;
        }
        public void setRemoteCollector(boolean remoteCollector) {
            this.remoteCollector = remoteCollector;
        }


        public boolean isOneWayRemoteCollector() {
            return oneWayRemoteCollector;
        }

        public void setOneWayRemoteCollector(boolean oneWayRemoteCollector) {
            this.oneWayRemoteCollector = oneWayRemoteCollector;
        }

        public boolean isWitness() {
            return witness;
        }
        public void setWitness(boolean witness) {
            this.witness = witness;
        }

        public boolean isReplica() {
            return replica;
        }
        public void setReplica(boolean replica) {
            this.replica = replica;
        }

        /**
         * Maps a Role constant to its flag so callers can test roles generically. Any constant
         * without a case here throws CasaException, and a null role throws NullPointerException
         * from the switch. A new Role constant therefore needs a matching case and field, or
         * extractEnabledRoles will fail.
         */
        public boolean isRoleEnabled(Role role) {
            switch (role) {
                case WITNESS:
                    return isWitness();
                case DATA:
                    return isData();
                case ADMIN:
                    return isAdmin();
                case REMOTE_COLLECTOR:
                    return isRemoteCollector();
                case ONE_WAY_REMOTE_COLLECTOR:
                    return isOneWayRemoteCollector();
                case UI:
                    return isUi();
                case REPLICA:
                    return isReplica();
                default:
                    throw new CasaException("Role does not exist");
            }
        }

        @Override
        public String toString() {
            return StrFunction.toJson(this);
        }
        
        /**
         * Hashes the same seven flags that equals compares, so equal objects get equal hashes.
         * 1231 and 1237 are the values Boolean.hashCode returns for true and false. Changing the
         * set of flags means updating both methods.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (admin ? 1231 : 1237);
            result = prime * result + (remoteCollector ? 1231 : 1237);
            result = prime * result + (oneWayRemoteCollector ? 1231 : 1237);
            result = prime * result + (data ? 1231 : 1237);
            result = prime * result + (replica ? 1231 : 1237);
            result = prime * result + (ui ? 1231 : 1237);
            result = prime * result + (witness ? 1231 : 1237);
            return result;
        }
        
        /**
         * Two Enabled objects are equal only when they are the same class and every one of the
         * seven flags matches.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Enabled other = (Enabled) obj;
            if (admin != other.admin) {
                return false;
            }
            if (remoteCollector != other.remoteCollector) {
                return false;
            }
            if (oneWayRemoteCollector != other.oneWayRemoteCollector) {
                return false;
            }
            if (data != other.data) {
                return false;
            }
            if (replica != other.replica) {
                return false;
            }
            if (ui != other.ui) {
                return false;
            }
            if (witness != other.witness) {
                return false;
            }
            return true;
        }

    }

    /**
     * Holds the formatted modification time of the role state file, or empty when unknown; it
     * starts as empty rather than null.
     */
    @JsonProperty("last_modified")
    private String lastModified = "";
    
    /**
     * Holds the value read from sqldb.lastMasterdbUpdatedTime by RoleStatusService, which is 0
     * when that key is absent.
     */
    @JsonProperty("last_update_time")
    private long lastUpdateTime;

    @JsonProperty("is_ha_enabled")
    private boolean isHaEnabled;

    @JsonProperty("is_configuration_running")
    private boolean isConfigurationRunning;

    @JsonProperty("slice_uuid")
    private String sliceInstanceId = "";

    /**
     * Holds the strings read from generalSettings.adminroleconnectionstring; null until set.
     */
    @JsonProperty("admin_and_replica_slices")
    private String[] adminAndReplicaSliceIps;
    
    /**
     * Created once and never replaced. Callers change the flags through getEnabled, which returns
     * this same instance.
     */
    private final Enabled enabled = new Enabled();

    public String getLastModified() {
        return lastModified;
    }

    /**
     * Rejects null with IllegalArgumentException, so lastModified stays non-null when set through
     * here; returns this for chaining.
     */
    public RoleStatusResponse setLastModified(String lastModified) {
        if (lastModified == null) {
            throw new IllegalArgumentException("parameter is null");
        }
        this.lastModified = lastModified;
        return this;
    }
    
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
    
    /**
     * Returns void, unlike most setters here, so it cannot be chained.
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean getIsHaEnabled() {
        return isHaEnabled;
    }

    public RoleStatusResponse setIsHaEnabled(boolean isHaEnabled) {
        this.isHaEnabled = isHaEnabled;
        return this;
    }

    public Enabled getEnabled() {
        return enabled;
    }

    public String getSliceInstanceId() {
        return sliceInstanceId;
    }

    /**
     * Accepts null, which RoleStatusService passes when the platform state has no instance id.
     */
    public RoleStatusResponse setSliceInstanceId(String sliceUUID) {
        sliceInstanceId = sliceUUID;
        return this;
    }

    public boolean isConfigurationRunning() {
        return isConfigurationRunning;
    }

    public RoleStatusResponse setConfigurationRunning(boolean isConfigurationRunning) {
        this.isConfigurationRunning = isConfigurationRunning;
        return this;
    }

    /**
     * An admin slice is admin but not replica. For example, admin=true with replica=false gives
     * true, while admin=true with replica=true gives false here and true from
     * computeIsAdminReplicaSlice. The data flag is not consulted, so a slice can be both an admin
     * and a data slice.
     */
    public boolean computeIsAdminSlice() {
        return getEnabled().isAdmin() && !getEnabled().isReplica();
    }

    public boolean computeIsAdminReplicaSlice() {
        return getEnabled().isAdmin() && getEnabled().isReplica();
    }

    public boolean computeIsDataSlice() {
        return getEnabled().isData();
    }

    public boolean computeIsRemoteCollectorSlice() {
        return getEnabled().isRemoteCollector();
    }

    public boolean computeIsWitnessSlice() {
        return getEnabled().isWitness();
    }

    public boolean computeIsOneWayRemoteCollector() {
        return getEnabled().isOneWayRemoteCollector();
    }

    /**
     * Builds the set of roles whose flag is true by asking isRoleEnabled about every Role
     * constant. It returns an empty set when no flag is set, and throws CasaException if any
     * constant lacks a case there.
     */
    public EnumSet<Role> extractEnabledRoles() {
        EnumSet<Role> enabledRoles = EnumSet.noneOf(Role.class);
        
        for (Role role : Role.values()) {
            if (getEnabled().isRoleEnabled(role)) {
                enabledRoles.add(role);
            }
        }
        
        return enabledRoles;
    }
    
    /**
     * Combines the scalar fields and enabled with Objects.hash, then folds in Arrays.hashCode of
     * the IP array. Hashing the array as a plain object would use its identity and break agreement
     * with the element-wise Arrays.equals in equals.
     */
    @Override
    public int hashCode() {
        int result = Objects.hash(lastModified, lastUpdateTime, isHaEnabled, isConfigurationRunning, 
                sliceInstanceId, enabled);
        result = 31 * result + Arrays.hashCode(adminAndReplicaSliceIps);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RoleStatusResponse that = (RoleStatusResponse) o;
        // Compares primitives directly, strings and enabled null-safely, and the IP arrays element
        // by element. Two responses holding equal but distinct arrays are therefore equal.
        return lastUpdateTime == that.lastUpdateTime &&
                isHaEnabled == that.isHaEnabled &&
                isConfigurationRunning == that.isConfigurationRunning &&
                Objects.equals(lastModified, that.lastModified) &&
                Objects.equals(sliceInstanceId, that.sliceInstanceId) &&
                Arrays.equals(adminAndReplicaSliceIps, that.adminAndReplicaSliceIps) &&
                Objects.equals(enabled, that.enabled);
    }

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }

    public String[] getAdminAndReplicaSliceIps() {
        return adminAndReplicaSliceIps;
    }

    /**
     * Stores the array reference as given, so later changes to the caller's array show up in this
     * response.
     */
    public RoleStatusResponse setAdminAndReplicaSliceIps(String[] adminAndReplicaSliceIps) {
        this.adminAndReplicaSliceIps = adminAndReplicaSliceIps;
        return this;
    }
}
