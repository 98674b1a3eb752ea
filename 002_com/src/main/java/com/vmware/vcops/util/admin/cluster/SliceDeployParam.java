/*
 * Deployment settings that toJSON turns into a JSONObject. vcenter, username and password are
 * final and set by the constructor; every other field is public and mutable. toJSON writes an
 * optional field only when it is set, so unset options are left out of the JSON entirely.
 */
package com.vmware.vcops.util.admin.cluster;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SliceDeployParam{
        public final String vcenter;
        public final String username;
        public final String password;
        public Integer vcenterport;
        public String cluster;
        public String host;
        public String datastore;
        public String vmfolder;
        public String vmname;
        public Short numslices;
        /**
         * A null or zero-length array adds no key. A non-empty array whose entries are all null or
         * empty still yields an empty sliceips array, because such entries are dropped one by one.
         */
        public String[] sliceips;
        public String network;
        public String gateway;
        public String netmask;
        public VmSize vmsize;
        public DiskMode diskmode;
        public String mastersliceaddr;
        public String ovfUrl;
        public boolean noDefaults;
        public String masterThumbprint;
        
        /**
         * Default carries null text, so its toString returns null and toJSON omits vmsize. Each
         * other constant gives the lowercase word that is written.
         */
        public enum VmSize{
            Default(null),
            Small("small"),
            Medium("medium"),
            Large("large");
 
            private final String vmSize;
            VmSize( final String vmSize ){
               this.vmSize = vmSize;
            }
            
            @Override
            public String toString(){
               return this.vmSize;
            }
        }
        
        /**
         * Same pattern as VmSize: Default yields null and is skipped. Each other constant's
         * toString is the exact text written under diskmode; TwoGbMaxExtentSparse gives
         * "twoGbMaxExtentSparse".
         */
        public enum DiskMode{
            Default(null),
            Thin("thin"),
            Thick("thick"),
            MonolithicSparse("monolithicSparse"),
            MonolithicFlat("monolithicFlat"),
            Flat("flat"),
            TwoGbMaxExtentSparse("twoGbMaxExtentSparse"),
            TwoGbMaxExtentFlat("twoGbMaxExtentFlat"),
            Sparse("sparse"),
            SeSparse("seSparse");
 
            private final String diskMode;
            DiskMode( final String diskMode ){
               this.diskMode = diskMode;
            }
            
            @Override
            public String toString(){
               return this.diskMode;
            }
        }

        /**
         * Sets vmsize and diskmode to Default and noDefaults to false, so a freshly built object
         * produces no entries beyond vcenter, username and password.
         */
        public SliceDeployParam( final String vcenter, final String username, final String password ){
            this.vcenter = vcenter;
            this.username = username;
            this.password = password;
            this.vmsize = VmSize.Default;
            this.diskmode = DiskMode.Default;
            this.noDefaults = false;
        }
        
        /**
         * Numbers are written as strings, so vcenterport 443 becomes "443" and numslices 3 becomes
         * "3". The vmname field is written under the key "vmnames".
         */
        public final JSONObject toJSON(){
            final JSONObject json = new JSONObject();
            try{
            json.put("vcenter", this.vcenter);
            json.put("username", this.username);
            json.put("password", this.password);
            if( null != this.vcenterport )
               json.put("vcenterport", this.vcenterport.toString());
            if( null != this.cluster )
                json.put("cluster", this.cluster);
            if( null != this.host )
               json.put("host", this.host);
            if( null != this.datastore )
               json.put("datastore", this.datastore);
            if( null != this.vmfolder )
               json.put("vmfolder", this.vmfolder);
            if( null != this.vmname )
               json.put("vmnames", this.vmname);
            if( null != this.numslices )
               json.put("numslices", this.numslices.toString());
            if( (null != this.sliceips) && (0 < this.sliceips.length ) ){
                final JSONArray sliceIPs = new JSONArray();
                for( int i = 0; i < this.sliceips.length; i++ )
                    if( (null != this.sliceips[i]) && (!this.sliceips[i].isEmpty()) )
                        sliceIPs.put(this.sliceips[i]);
                json.put("sliceips", sliceIPs);
            }
            if( null != this.network )
                json.put("network", this.network);
            if( null != this.gateway )
                json.put("gateway", this.gateway);
            if( null != this.netmask )
                json.put("netmask", this.netmask);
            // The second null check filters out the Default constants, whose toString returns
            // null.
            if( null != this.vmsize && null != this.vmsize.toString() )
                json.put("vmsize", this.vmsize.toString());
            if( null != this.diskmode && null != this.diskmode.toString() )
                json.put("diskmode", this.diskmode.toString());
            if( null != this.mastersliceaddr )
                json.put("mastersliceaddr", this.mastersliceaddr);
            if( null != this.ovfUrl )
                json.put("ovfUrl", this.ovfUrl);
            // Written only when true; false leaves the key absent rather than writing false.
            if( this.noDefaults )
                json.put("noDefaults", true);
            
            if (null != this.masterThumbprint) {
                json.put("masterThumbprint" , this.masterThumbprint);
            }
            } catch( final JSONException e ){
                // ignored, the partially filled object is returned
            }
            return json;
        }
    }
