/*
 * Maps a resource UUID to at most one storage policy profile. Putting a second profile for the
 * same UUID replaces the first one, and the map keeps the order in which keys were first added.
 */
package com.galvarex.alive.common.adapter3.compatibility;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Storage policy profiles by resource UUID.
 */
public class PbmProfileResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /** A storage policy profile: id and name. */
    public static class PbmProfile implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The id and the name are both fixed at construction, so a profile cannot change once it
         * is put in the map.
         */
        private final String profileId;
        private final String name;

        public PbmProfile(String profileId, String name) {
            this.profileId = profileId;
            this.name = name;
        }

        public String getProfileId() {
            return profileId;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The map is live and starts empty, so the adapter fills it through getProfiles.
     */
    private final Map<UUID, PbmProfile> profiles = new LinkedHashMap<UUID, PbmProfile>();

    public Map<UUID, PbmProfile> getProfiles() {
        return profiles;
    }
}
