/*
 * Identifies a stored document by object type, UUID, LDU id and internal integer id, and also
 * carries a version id and a library path that take no part in identity. Equality, hashing and
 * ordering all use only type, uuid, lduid and internalId, so two IDs that differ only in version
 * or library path are equal and sort together; XDBDocumentIDReferenceCache relies on this by
 * keying its cache on these objects. Constructors fill lduid from HomeLDUFactory unless a
 * non-empty one is given. The nested Transformer classes turn an ID into its internal id, its UUID
 * string or a parsed UUID for commons-collections utilities.
 */
package com.vmware.vcops.platform.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.builder.EqualsBuilder;

public class XDBDocumentID implements Serializable, Comparable<XDBDocumentID>
{
   private static final long serialVersionUID = 7526472295622776147L;

   /**
    * The XStream annotations write each field as an XML attribute under the alias shown, such as
    * ObjectType or UUID.
    */
   @XStreamAsAttribute
   @XStreamAlias("ObjectType")
   private ObjectType type;

   @XStreamAsAttribute
   @XStreamAlias("UUID")
   private String     uuid;

   @XStreamAsAttribute
   @XStreamAlias("LDUID")
   private String     lduid;

   @XStreamAsAttribute
   @XStreamAlias("InternalId")
   private Integer    internalId;

   @XStreamAsAttribute
   @XStreamAlias("VersionId")
   private String     versionId;

   @XStreamAsAttribute
   @XStreamAlias("LibraryPath")
   private String     libPath;


   /**
    * Leaves type, uuid and internalId null; only the LDU id is filled, from the home LDU.
    */
   public XDBDocumentID ()
   {
      lduid = HomeLDUFactory.getHomeLDU();
   }

   /**
    * The argument must not be null, since isEmpty is called on it; an empty value falls back to
    * the home LDU, as the no-argument constructor does.
    */
   public XDBDocumentID (String lduid)
   {
      if (lduid.isEmpty())
      {
         this.lduid = HomeLDUFactory.getHomeLDU();
      }
      else
      {
         this.lduid = lduid;
      }
   }

   public XDBDocumentID (ObjectType type, String uuid, Integer internalId)
   {
      lduid = HomeLDUFactory.getHomeLDU();

      this.type = type;
      this.uuid = uuid;
      this.internalId = internalId;
   }

   /*
    * Copy constructor will do a copy of XDBDocumentID while will have version copy only if the XDBDocumentID object had any version copy.
    */
   public XDBDocumentID (XDBDocumentID source)
   {
      this.type = source.type;
      this.uuid = source.uuid;
      this.internalId = source.internalId;
      this.lduid = source.lduid;
      this.versionId = source.versionId;
      // All six fields are copied by reference, so the ObjectType value is shared with the source.
      this.libPath = source.libPath;
   }

   /*
    * Copy constructor will do a copy of XDBDocumentID while will have version copy of the versionId sent to it.
    */
   public XDBDocumentID (XDBDocumentID source, String versionId)
   {
      // Copies everything from source first, then replaces only the version; identity and hash
      // stay the same, so the result still equals source.
      this(source);
      this.versionId = versionId;
   }

   /**
    * Each transformer returns null for a null input and throws ClassCastException for any object
    * that is not an XDBDocumentID.
    */
   public static class XDBDocumentIDToIntTransformer implements Transformer
   {
      @Override
      public Integer transform (Object in)
      {
         if(in == null)
         {
            return null;
         }
         return ((XDBDocumentID) in).internalId;
      }
   }

   public static class XDBDocumentIDToUUID implements Transformer
   {
      @Override
      public String transform (Object in)
      {
         if(in == null)
         {
            return null;
         }
         return ((XDBDocumentID) in).uuid;
      }
   }

   public static class XDBDocumentIDToUUIDObject implements Transformer
   {
      @Override
      public UUID transform (Object in)
      {
         if(in == null)
         {
            return null;
         }
         // Only a null ID returns null; a null or badly formed uuid string makes UUID.fromString
         // throw.
         return UUID.fromString(((XDBDocumentID) in).getUUID());
      }
   }

   @Override
   public boolean equals (Object o)
   {
      if(this == o)
         return true;
      if(!(o instanceof XDBDocumentID))
         return false;

      XDBDocumentID that = (XDBDocumentID) o;

      //Check for hashcode
      if(hashCode() != that.hashCode())
         return false;

      // Compares the same four fields that hashCode uses, so the hash check above only rejects
      // objects that could never be equal; versionId and libPath are ignored.
      return new EqualsBuilder().append(uuid, that.uuid).append(type, that.type).append(lduid, that.lduid).append(internalId, that.internalId).isEquals();
   }

   @Override
   public int hashCode ()
   {
      int result;
      // Uses the 31-multiplier hash over type, uuid, lduid and internalId in that order, with 0
      // for null; for example, if only uuid is set the hash is 31*31*uuid.hashCode().
      result = (type != null ? type.hashCode() : 0);
      result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
      result = 31 * result + (lduid != null ? lduid.hashCode() : 0);
      result = 31 * result + (internalId != null ? internalId.hashCode() : 0);
      return result;
   }

   @Override
   public int compareTo (XDBDocumentID obj)
   {
      if(this == obj)
      {
         return 0;
      }

      // Compares field by field in the order type, uuid, lduid, internalId, moving on only while
      // the result is still 0; within a field, null sorts before non-null.
      int result = 0;
      if(this.type != obj.type)
      {
         if(this.type != null && obj.type != null)
         {
            result = this.type.compareTo(obj.type);
         }
         else if(this.type != null)
         {
            result = 1;
         }
         else
         {
            result = -1;
         }
      }

      // The reference test is only a quick skip: two distinct but equal strings still reach
      // compareTo and yield 0.
      if(result == 0 && this.uuid != obj.uuid)
      {
         if(this.uuid != null && obj.uuid != null)
         {
            result = this.uuid.compareTo(obj.uuid);
         }
         else if(this.uuid != null)
         {
            result = 1;
         }
         else
         {
            result = -1;
         }
      }

      if(result == 0 && this.lduid != obj.lduid)
      {
         if(this.lduid != null && obj.lduid != null)
         {
            result = this.lduid.compareTo(obj.lduid);
         }
         else if(this.lduid != null)
         {
            result = 1;
         }
         else
         {
            result = -1;
         }
      }

      // != compares Integer references, so equal values held in different Integer objects fall
      // through to compareTo, which returns 0.
      if(result == 0 && this.internalId != obj.internalId)
      {
         if(this.internalId != null && obj.internalId != null)
         {
            result = this.internalId.compareTo(obj.internalId);
         }
         else if(this.internalId != null)
         {
            result = 1;
         }
         else
         {
            result = -1;
         }
      }

      // The result is 0 only when every identity field compares equal; versionId and libPath never
      // affect ordering.
      return result;
   }

   @Override
   public String toString ()
   {
      // Lists all six fields, including the version and library path that equals ignores, so two
      // equal IDs can print differently.
      return "XDBDocumentID{" +
             "internalId=" + internalId +
             ", type=" + type +
             ", uuid='" + uuid + '\'' +
             ", lduid='" + lduid + '\'' +
             ", versionId='" + versionId + '\'' +
             ", libPath='" + libPath + '\'' +
             "} ";
   }

   public ObjectType getType ()
   {
      return type;
   }

   /**
    * Changing type, uuid or internalId changes hashCode, so an ID must not be changed while it is
    * a key in a hash-based collection or the reference cache.
    */
   public void setType (ObjectType type)
   {
      this.type = type;
   }

   public String getUUID()
   {
      return uuid;
   }

   public void setUUID (String uuid)
   {
      this.uuid = uuid;
   }

   /**
    * There is no setter, so lduid is fixed at construction or by copying.
    */
   public String getLDUID()
   {
      return lduid;
   }

   public Integer getInternalId()
   {
      return internalId;
   }

   public void setInternalId (Integer internalId)
   {
      this.internalId = internalId;
   }

   public String getVersionId()
   {
      return versionId;
   }

   /**
    * The version takes no part in equals, hashCode or compareTo.
    */
   public void setVersionId (String versionId)
   {
      this.versionId = versionId;
   }

   public String getLibPath()
   {
      return libPath;
   }

   public void setLibPath (String libPath)
   {
      this.libPath = libPath;
   }

}
