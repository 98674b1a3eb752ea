/*
 * Describes one stored version of a base object as a pagination entry keyed by its XDBDocumentID.
 * A version has a name, a label, a creation time and a list of user key/value pairs. Entries sort
 * naturally by base object id, then by creation time. The key/value list starts null and is
 * created on the first call to add.
 */
package com.vmware.vcops.platform.api.model.his;

import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VersionDescription extends PaginationEntry<VersionDescription, XDBDocumentID> {
   private static final long serialVersionUID = 3531724324891936850L;

   public enum VersionDescriptionField {
      CREATE_TIME
   }

   /**
    * A plain serializable key/value pair; the no-argument constructor leaves both strings null.
    */
   public static class KeyValueEntry implements Serializable {

      private static final long serialVersionUID = 3531724324801836850L;
      private String key;
      private String value;

      public KeyValueEntry() {}

      public KeyValueEntry(String key, String value) {
         this.key = key;
         this.value = value;
      }

      public String getValue() {
         return value;
      }

      public void setValue(String value) {
         this.value = value;
      }

      public String getKey() {
         return key;
      }

      public void setKey(String key) {
         this.key = key;
      }

   }

   private XDBDocumentID baseObjectId;

   private String versionName;
   private String versionLabel;
   private Date createTime;
   private List<KeyValueEntry> userKeyValues;

   /**
    * The id is given to super and is also kept in baseObjectId, which compareTo and toString read.
    */
   public VersionDescription(LDUID lduid, XDBDocumentID baseobjectId) {
      super(lduid, baseobjectId);
      this.baseObjectId = baseobjectId;
   }

   @Override
   public String toString() {
      return "VersionDescription [baseObjectId=" + baseObjectId + ", versionName=" + versionName
            + ", versionLabel=" + versionLabel + ", createTime=" + createTime + ", userKeyValues="
            + userKeyValues + ", toString()=" + super.toString() + "]";
   }

   @Override
   public boolean isPartial() {
      return false;
   }

   @Override
   public boolean isPartialVersionOf(PaginationEntry<VersionDescription, XDBDocumentID> other) {
      return false;
   }

   @Override
   @SuppressWarnings("all")
   public int compareTo(VersionDescription t) {
      // The same object compares as 0, and a null argument puts this entry after it. Otherwise the
      // base object id decides, and only when those ids are equal does createTime break the tie,
      // so two versions of one object sort by when they were created.
      int rc = -1;
      if (this == t) {
         rc = 0;
      } else if (t == null) {
         rc = 1;
      } else {
         rc = getBaseObjectId().compareTo(t.getBaseObjectId());
         if (rc == 0) {
            rc = getCreateTime().compareTo(t.getCreateTime());
         }
      }
      return rc;
   }

   /**
    * On the first call the list does not exist yet. The null check is repeated inside the lock on
    * this object because another thread may have created the list while this one waited. The entry
    * is appended after the lock is released.
    */
   public void add(KeyValueEntry v) {
      if (userKeyValues == null) {
         synchronized (this) {
            if (userKeyValues == null) userKeyValues = new ArrayList<KeyValueEntry>();
         }
      }
      userKeyValues.add(v);
   }

   public XDBDocumentID getBaseObjectId() {
      return baseObjectId;
   }

   public void setBaseObjectId(XDBDocumentID baseObjectId) {
      this.baseObjectId = baseObjectId;
   }

   public String getVersionName() {
      return versionName;
   }

   public void setVersionName(String versionName) {
      this.versionName = versionName;
   }

   public String getVersionLabel() {
      return versionLabel;
   }

   public void setVersionLabel(String versionLabel) {
      this.versionLabel = versionLabel;
   }

   public Date getCreateTime() {
      return createTime;
   }

   public void setCreateTime(Date createTime) {
      this.createTime = createTime;
   }

   /**
    * Returns null until add or setUserKeyValues has been called. After that it returns the stored
    * list itself, so callers see, and can change, the same list that add appends to.
    */
   public List<KeyValueEntry> getUserKeyValues() {
      return userKeyValues;
   }

   /**
    * The given list is stored as is, and later add calls append to it.
    */
   public void setUserKeyValues(List<KeyValueEntry> userKeyValues) {
      this.userKeyValues = userKeyValues;
   }
}
