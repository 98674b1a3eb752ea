/*
 * Carries the cloud accounts read from a server as a serializable list of entries. Each entry has
 * an id, a name, an account type and optional credentials.
 */
package com.galvarex.alive.common.VRACommunication.cloud.accounts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cloud accounts read from a cloud-automation server.
 */
public class CloudAccountDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so a fresh object reports no accounts rather than null; the setter
     * replaces the list reference itself.
     */
    private List<CloudAccountDetail> cloudAccounts = new ArrayList<>();

    public List<CloudAccountDetail> getCloudAccounts() {
        return cloudAccounts;
    }

    public void setCloudAccounts(List<CloudAccountDetail> cloudAccounts) {
        this.cloudAccounts = cloudAccounts;
    }

    /**
     * One cloud account; the credential fields are filled only when credentials were asked for.
     */
    public static class CloudAccountDetail implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        /**
         * One of the fixed kinds in VRACloudAccountType; null when it was never set.
         */
        private VRACloudAccountType type;
        /**
         * Together with password, this stays null unless a setter filled it.
         */
        private String userName;
        private String password;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public VRACloudAccountType getType() {
            return type;
        }

        public void setType(VRACloudAccountType type) {
            this.type = type;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * Only the id, name and type appear in the text; the user name and password are left out,
         * so logging an entry does not print credentials.
         */
        @Override
        public String toString() {
            return "CloudAccountDetail{id='" + id + "', name='" + name + "', type=" + type + '}';
        }
    }
}
